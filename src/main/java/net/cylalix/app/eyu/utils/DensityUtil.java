package net.cylalix.app.eyu.utils;

import android.content.Context;

/** Sizes in dp to pixels of the screen. */
public class DensityUtil {
	public static int dp2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
