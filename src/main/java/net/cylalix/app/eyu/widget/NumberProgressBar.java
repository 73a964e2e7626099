package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar (download progress of the launch screen).
 */
public class NumberProgressBar extends ProgressBar {
	public NumberProgressBar(Context context) {
		super(context, null, android.R.attr.progressBarStyleHorizontal);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}
}
