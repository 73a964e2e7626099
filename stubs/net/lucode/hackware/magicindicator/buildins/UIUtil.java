package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

/** REPLACEMENT for MagicIndicator's UIUtil (net.lucode.hackware, not served). */
public class UIUtil {
	public static int dip2px(Context context, double dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5);
	}
}
