package net.cylalix.app.eyu.recast.module.resource.helper;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The views a list shows while it is empty.
 */
public class EmptyViewUtil {
	/** A grey centred line of text. */
	public static View createListTextEmptyView(Context context, String text) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(0xff999999);
		int pad = (int) (40 * context.getResources().getDisplayMetrics().density);
		view.setPadding(0, pad, 0, pad);
		return view;
	}
}
