package com.mob;

import android.content.Context;

/**
 * STAND-IN for MobTech's MobSDK (the closed SDK under ShareSDK). There is nothing to set up:
 * the ShareSDK stand-in signs in by itself. It keeps the application's context.
 */
public class MobSDK {
	private static Context context;

	public static void init(Context context) {
		MobSDK.context = context.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
