package com.blankj.utilcode.util;

import android.content.Intent;

/**
 * REPLACEMENT for AndroidUtilCode 1.x's ActivityUtils (com.blankj:utilcode, not served): starts
 * a screen from the application (Utils.init) in a new task.
 */
public class ActivityUtils {
	public static void startActivity(Intent intent) {
		Utils.getApp().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
