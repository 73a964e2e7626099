package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * STAND-IN for Umeng analytics (closed SDK): events are not sent anywhere.
 */
public class MobclickAgent {
	public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
	}
}
