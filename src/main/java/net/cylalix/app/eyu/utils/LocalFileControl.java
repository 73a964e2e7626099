package net.cylalix.app.eyu.utils;

import android.content.Context;

/**
 * Writes local files of the app (group photos, received files); one instance at a time.
 */
public class LocalFileControl {
	private static LocalFileControl instance;
	private final Context context;

	private LocalFileControl(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized LocalFileControl getInstance(Context context) {
		if (instance == null) {
			instance = new LocalFileControl(context);
		}
		return instance;
	}

	/** Drops the instance, so the next getInstance starts afresh (the launch screen does it). */
	public void clearInstance() {
		synchronized (LocalFileControl.class) {
			instance = null;
		}
	}
}
