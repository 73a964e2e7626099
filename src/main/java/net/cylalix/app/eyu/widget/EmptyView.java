package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * What a list shows when it has nothing: a tip; a tap on it asks the listener to load again.
 */
public class EmptyView extends TextView {
	private OnLoadListener listener;

	public interface OnLoadListener {
		void onLoad();
	}

	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onLoad();
				}
			}
		});
	}

	public void setOnLoadListener(OnLoadListener listener) {
		this.listener = listener;
	}

	public void setTip(String tip) {
		setText(tip);
	}

	/** Ends the loading animation (there is none to end here). */
	public void stopAnimation() {
	}
}
