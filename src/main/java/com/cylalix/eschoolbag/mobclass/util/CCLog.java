/*
 * Passes verbose log lines straight to android.util.Log.v.
 */
package com.cylalix.eschoolbag.mobclass.util;

import android.util.Log;

public class CCLog {
	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}
}
