/*
 * Turns design pixel values into screen pixels and writes them into a view's text size, layout
 * params, margins or padding; each helper reads the display metrics again on every call.
 */
package com.cylalix.eschoolbag.mobclass.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sizes of the classroom screens are given for a 1080 x 1920 design and scaled to the screen: x by
 * its width, y by its height.
 */
public class ViewUtil {
	private static final float DESIGN_WIDTH = 1080f;
	private static final float DESIGN_HEIGHT = 1920f;
	private static final int TITLE_HEIGHT = 140;

	private static DisplayMetrics metrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static int x(Context context, int value) {
		// On a 720-pixel-wide screen, x(context, 540) gives round(540 * 720 / 1080) = 360; the
		// float divisor keeps the division from truncating.
		return Math.round(value * metrics(context).widthPixels / DESIGN_WIDTH);
	}

	public static int y(Context context, int value) {
		return Math.round(value * metrics(context).heightPixels / DESIGN_HEIGHT);
	}

	/** A design text size in sp, for TextView.setTextSize(float). */
	public static float font(Context context, int size) {
		// Divides the scaled pixel size by scaledDensity to get sp, e.g. 60 px at scaledDensity 3
		// gives 20 sp.
		return y(context, size) / metrics(context).scaledDensity;
	}

	public static void font(Context context, int size, TextView textView) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, y(context, size));
	}

	public static void titleHeight(Context context, View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// The view must already have layout params, since they are read and written without a null
		// check.
		params.height = y(context, TITLE_HEIGHT);
		view.setLayoutParams(params);
	}

	public static void size(Context context, int width, int height, View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = x(context, width);
		params.height = y(context, height);
		view.setLayoutParams(params);
	}

	/**
	 * Both sides are scaled by screen height, so the box keeps its design proportions even when
	 * the screen is not 9:16.
	 */
	public static void size_y(Context context, int width, int height, View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = y(context, width);
		params.height = y(context, height);
		view.setLayoutParams(params);
	}

	public static void margins_y(Context context, int left, int top, int right, int bottom, View view) {
		// Only margin-capable layout params are changed; views with other params are left as they
		// are.
		if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			params.setMargins(y(context, left), y(context, top), y(context, right), y(context, bottom));
			view.setLayoutParams(params);
		}
	}

	public static void padding_y(Context context, int left, int top, int right, int bottom, View view) {
		view.setPadding(y(context, left), y(context, top), y(context, right), y(context, bottom));
	}
}
