package com.cylalix.eschoolbag.mobclass;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;

/**
 * Holds the application context of the mobile-classroom module; MobClass.init sets it. It also
 * keeps the screen-capture grant, so a second projection needs no new consent.
 */
public class AppContext {
	/** MobClass.init's app type of the 点滴 (diandi) build; this app passes 0. */
	public static final int TYPE_DIANDI = 1;

	private static Context context;
	private static int appType;
	private static Intent resultIntent;
	private static int resultCode;
	private static MediaProjectionManager mpmngr;

	public static void setContext(Context c) {
		context = c.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	public static void setAppType(int type) {
		appType = type;
	}

	public static boolean isDiandi() {
		return appType == TYPE_DIANDI;
	}

	public static Intent getResultIntent() {
		return resultIntent;
	}

	public static void setResultIntent(Intent intent) {
		resultIntent = intent;
	}

	public static int getResultCode() {
		return resultCode;
	}

	public static void setResultCode(int code) {
		resultCode = code;
	}

	public static MediaProjectionManager getMpmngr() {
		return mpmngr;
	}

	public static void setMpmngr(MediaProjectionManager manager) {
		mpmngr = manager;
	}
}
