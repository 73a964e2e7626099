package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * STAND-IN for Tencent TBS/X5 (a closed web core that the SDK downloads). Here the X5 core is
 * never there: init reports the core ready and the X5 view not used, and com.tencent.smtt.sdk.WebView
 * is the system WebView.
 */
public class QbSdk {
	public interface PreInitCallback {
		void onViewInitFinished(boolean x5Core);

		void onCoreInitFinished();
	}

	public static boolean isTbsCoreInited() {
		return false;
	}

	public static void preInit(Context context, PreInitCallback callback) {
		initX5Environment(context, callback);
	}

	public static void initX5Environment(Context context, PreInitCallback callback) {
		if (callback != null) {
			callback.onCoreInitFinished();
			callback.onViewInitFinished(false);
		}
	}
}
