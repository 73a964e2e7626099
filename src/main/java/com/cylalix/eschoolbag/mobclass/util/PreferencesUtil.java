package com.cylalix.eschoolbag.mobclass.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the mobile-classroom module, in one SharedPreferences file.
 */
public class PreferencesUtil {
	private static final String NAME = "mobclass";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** null when the key was never set. */
	public static String getStringData(Context context, String key) {
		return sp(context).getString(key, null);
	}

	public static void setStringData(Context context, String key, String value) {
		sp(context).edit().putString(key, value).apply();
	}
}
