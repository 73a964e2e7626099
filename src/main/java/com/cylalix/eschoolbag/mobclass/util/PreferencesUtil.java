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

	/** 0 when the key was never set. */
	public static int getIntData(Context context, String key) {
		return sp(context).getInt(key, 0);
	}

	public static void setIntData(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).apply();
	}

	/** false when the key was never set. */
	public static boolean getBooleanData(Context context, String key) {
		return sp(context).getBoolean(key, false);
	}

	public static void setBooleanData(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).apply();
	}

	/** 0 when the key was never set. */
	public static long getLongData(Context context, String key) {
		return sp(context).getLong(key, 0);
	}

	public static void setLongData(Context context, String key, long value) {
		sp(context).edit().putLong(key, value).apply();
	}
}
