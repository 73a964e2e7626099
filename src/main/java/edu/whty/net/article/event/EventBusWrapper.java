package edu.whty.net.article.event;

import org.greenrobot.eventbus.EventBus;

/** The article screens' events, on the default EventBus 3. */
public class EventBusWrapper {
	public static void post(Object event) {
		EventBus.getDefault().post(event);
	}
}
