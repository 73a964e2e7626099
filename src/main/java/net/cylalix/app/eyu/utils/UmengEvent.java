package net.cylalix.app.eyu.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Custom analytics events, reported through Umeng.
 */
public class UmengEvent {
	public static void addEvent(Context context, String eventId, HashMap<String, String> attributes) {
		MobclickAgent.onEvent(context, eventId, attributes);
	}

	public static void addEvent(Context context, String eventId, String label) {
		MobclickAgent.onEvent(context, eventId, label);
	}

	/** An event of the home tab. */
	public static void addHomeEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

	/** An event of the discovery pages (album, ...). */
	public static void addDiscoverEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

	/** An event of the article lists (search results, ...). */
	public static void addArticleResultEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

	/** An event of the article editor and its settings. */
	public static void addArticleEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}
}
