/*
 * Routes register, unregister and post calls to the default EventBus, registering a subscriber
 * only if it isn't already registered, so a repeated register call does nothing.
 */
package edu.whty.net.article.event;

import org.greenrobot.eventbus.EventBus;

/** The article screens' events, on the default EventBus 3. */
public class EventBusWrapper {
	public static void register(Object subscriber) {
		if (!EventBus.getDefault().isRegistered(subscriber)) {
			EventBus.getDefault().register(subscriber);
		}
	}

	public static void unRegister(Object subscriber) {
		EventBus.getDefault().unregister(subscriber);
	}

	public static void post(Object event) {
		EventBus.getDefault().post(event);
	}
}
