package net.cylalix.app.eyu.utils;

import android.content.Context;

/**
 * The app's colour theme.
 */
public class ThemeManager {
	private static Context context;

	public static void init(Context c) {
		context = c.getApplicationContext();
	}
}
