package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for Umeng's analytics SDK (MobclickAgent, a closed SDK): events are counted nowhere.
 */
public class MobclickAgent {
	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}
}
