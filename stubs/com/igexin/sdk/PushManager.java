package com.igexin.sdk;

import android.content.Context;

/**
 * STAND-IN for Getui push (closed SDK). There is no push server here: initialize and
 * registerPushIntentService do nothing visible.
 */
public class PushManager {
	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context, Class userPushService) {
	}

	public void registerPushIntentService(Context context, Class intentService) {
	}
}
