package com.cylalix.eschoolbag.mobclass;

import android.content.Context;

/**
 * Holds the application context of the mobile-classroom module; MobClass.init sets it.
 */
public class AppContext {
	private static Context context;

	public static void setContext(Context c) {
		context = c.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
