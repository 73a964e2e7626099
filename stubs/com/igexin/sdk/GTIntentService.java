package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * STAND-IN for Getui's base of the app's push-receiving service (see PushManager); nothing
 * arrives here.
 */
public abstract class GTIntentService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
