package com.cylalix.eschoolbag.mobclass.analytics;

import com.cylalix.eschoolbag.mobclass.AppContext;
import com.umeng.analytics.MobclickAgent;

/**
 * Counts classroom events through Umeng, while MobClass.setAnalytics has it on.
 */
public class EventAgent {
	private static boolean enabled = false;

	public static void setEnabled(boolean enable) {
		enabled = enable;
	}

	public static void onEvent(String eventId) {
		if (enabled && AppContext.getContext() != null) {
			MobclickAgent.onEvent(AppContext.getContext(), eventId);
		}
	}
}
