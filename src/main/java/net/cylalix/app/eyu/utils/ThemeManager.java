package net.cylalix.app.eyu.utils;

import android.content.Context;

/**
 * The app's colour theme; the screens that read or change it bring their members.
 */
public class ThemeManager {
	private static Context context;

	public static void init(Context c) {
		context = c.getApplicationContext();
	}
}
