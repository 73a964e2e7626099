package com.blankj.utilcode.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * REPLACEMENT for AndroidUtilCode 1.x's KeyboardUtils (com.blankj:utilcode, not served): shows or
 * hides the soft keyboard of a view.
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

	private static InputMethodManager imm(View view) {
		return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}
}
