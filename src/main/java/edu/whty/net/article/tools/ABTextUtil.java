package edu.whty.net.article.tools;

import android.content.Context;

/** Sizes of the article editor's panels. */
public class ABTextUtil {
	public static int dip2px(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
