package com;

import android.content.Context;

import com.cylalix.eschoolbag.mobclass.AppContext;

/**
 * Entry of the mobile-classroom module (the link to the teacher's PC), as the app calls it at
 * start-up and on the login screen. The plainest form: it keeps the context; there is no
 * classroom link to stop or close yet.
 */
public class MobClass {
	private static boolean analytics;

	/** type: the app's variant (0 = this app). */
	public static void init(Context context, int type) {
		AppContext.setContext(context);
	}

	public static void setAnalytics(Context context, boolean on) {
		analytics = on;
	}

	/** Drops data left by an earlier classroom session. */
	public static void releaseData() {
	}

	public static void stopService(Context context) {
	}

	public static void clearUser() {
	}

	public static void closeConnect(Context context) {
	}

	/** Opens the classroom login (the module's own screens). */
	public static void login(Context context) {
	}
}
