package net.cylalix.app.eyu.log;

/**
 * The app's log: android.util.Log behind one switch (EyuApplication turns it off).
 * com.cylalix.app.log.Log is the same class under its other name.
 */
public class Log {
	private static final String TAG = "eyu";
	private static boolean enabled = true;

	public static void setEnabled(boolean on) {
		enabled = on;
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (enabled) {
			android.util.Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (enabled) {
			android.util.Log.e(tag, String.valueOf(msg));
		}
	}
}
