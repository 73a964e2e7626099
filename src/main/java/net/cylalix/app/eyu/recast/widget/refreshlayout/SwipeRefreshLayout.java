/*
 * Lets listeners of the app's own OnRefreshListener type learn which layout was pulled, by passing
 * the layout to them.
 */
package net.cylalix.app.eyu.recast.widget.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The support library's pull-to-refresh layout, telling an OnRefreshListener which layout was
 * pulled.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {
	/**
	 * Only the two-argument constructor is given.
	 */
	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Wraps the app listener in the support library's no-argument listener, which forwards this
	 * layout.
	 */
	public void setOnRefreshListener(final net.cylalix.app.eyu.recast.widget.refreshlayout.OnRefreshListener listener) {
		super.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				listener.onRefresh(SwipeRefreshLayout.this);
			}
		});
	}
}
