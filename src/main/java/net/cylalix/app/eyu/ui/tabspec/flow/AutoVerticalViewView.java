package net.cylalix.app.eyu.ui.tabspec.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/** Lines that scroll up one after the other; the home tab binds it but shows nothing in it. */
public class AutoVerticalViewView extends ViewFlipper {
	public AutoVerticalViewView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
