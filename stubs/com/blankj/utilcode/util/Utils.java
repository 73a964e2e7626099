package com.blankj.utilcode.util;

import android.app.Application;
import android.content.Context;

/**
 * REPLACEMENT for AndroidUtilCode 1.x's Utils (com.blankj:utilcode, not served): keeps the
 * application for the library's helpers.
 */
public class Utils {
	private static Application app;

	public static void init(Context context) {
		app = (Application) context.getApplicationContext();
	}

	static Application getApp() {
		return app;
	}
}
