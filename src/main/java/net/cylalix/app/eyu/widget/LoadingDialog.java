package net.cylalix.app.eyu.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small busy dialog: a spinner and a message.
 */
public class LoadingDialog extends Dialog {
	private final TextView message;

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		box.setPadding(pad, pad, pad, pad);
		box.addView(new ProgressBar(context));
		message = new TextView(context);
		box.addView(message);
		setContentView(box);
		setCanceledOnTouchOutside(false);
	}

	public void setMessage(String text) {
		message.setText(text);
	}
}
