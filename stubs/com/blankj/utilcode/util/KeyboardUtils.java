package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * REPLACEMENT for AndroidUtilCode 1.x's KeyboardUtils (com.blankj:utilcode, not served): shows or
 * hides the soft keyboard of a view (or of a screen).
 */
public class KeyboardUtils {
	public static void showSoftInput(View view) {
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		imm(view).showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}

	public static void hideSoftInput(View view) {
		imm(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void hideSoftInput(Activity activity) {
		hideSoftInput(activity.getWindow().getDecorView());
	}

	private static InputMethodManager imm(View view) {
		return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}
}
