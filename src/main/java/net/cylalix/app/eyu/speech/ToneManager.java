/*
 * Keeps one ToneManager tied to the application context and uses it to reach system services; for
 * now it can clear all notifications the app has posted.
 */
package net.cylalix.app.eyu.speech;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The app's notification tones and notices.
 */
public class ToneManager {
	private static ToneManager instance;
	private final Context context;

	private ToneManager(Context context) {
		// Keeps the application context rather than the caller's, so the static instance holds no
		// activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized ToneManager getInstance(Context context) {
		// Compares contexts by identity; a different application context replaces the instance.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new ToneManager(context);
		}
		return instance;
	}

	/** Removes every notice the app has shown. */
	public void cacelAllNotify() {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null) {
			nm.cancelAll();
		}
	}
}
