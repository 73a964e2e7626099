/*
 * Builds the whole dialog in code as one vertical column: title, message, a frame for a caller's
 * view, and a row of two buttons. Every text setter goes through text(), which sets the text and
 * also hides the view when the text is null or empty. Because of this, the constructor's null
 * calls start the dialog with title, message and both buttons hidden. Setters return this, so
 * calls can be chained before show().
 */
package net.cylalix.app.eyu.ui.dialog.lib;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's dialog: a title, a message, a view of the caller's, and up to two buttons, each shown
 * only when given. The with.. and set.. calls chain.
 */
public class NiftyDialogBuilder extends Dialog {
	private final TextView title;
	private final TextView message;
	private final FrameLayout custom;
	private final Button left;
	private final Button right;

	public NiftyDialogBuilder(Context context) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		title = new TextView(context);
		message = new TextView(context);
		custom = new FrameLayout(context);
		LinearLayout buttons = new LinearLayout(context);
		left = new Button(context);
		right = new Button(context);
		buttons.addView(left);
		buttons.addView(right);
		root.addView(title);
		root.addView(message);
		root.addView(custom);
		root.addView(buttons);
		setContentView(root);
		// Runs after the views are added, so each text view starts hidden until it is given text;
		// without it, an empty title, message and buttons would show.
		withTitle(null).withMessage(null).withButtonLeftText(null).withButtonRightText(null);
	}

	public static NiftyDialogBuilder getInstance(Context context) {
		return new NiftyDialogBuilder(context);
	}

	public NiftyDialogBuilder withTitle(CharSequence text) {
		return text(title, text);
	}

	public NiftyDialogBuilder withMessage(CharSequence text) {
		return text(message, text);
	}

	/** The divider's colour ("#RRGGBB"); this dialog has no divider. */
	public NiftyDialogBuilder withDividerColor(String color) {
		return this;
	}

	public NiftyDialogBuilder withButtonLeftText(CharSequence text) {
		return text(left, text);
	}

	public NiftyDialogBuilder withButtonRightText(CharSequence text) {
		return text(right, text);
	}

	public NiftyDialogBuilder setButtonLeftClick(View.OnClickListener listener) {
		left.setOnClickListener(listener);
		return this;
	}

	public NiftyDialogBuilder setButtonRightClick(View.OnClickListener listener) {
		right.setOnClickListener(listener);
		return this;
	}

	public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
		return this;
	}

	/**
	 * Removes any earlier custom view first, so repeated calls keep only one child; addView throws
	 * if the view already has another parent.
	 */
	public NiftyDialogBuilder setCustomView(View view) {
		custom.removeAllViews();
		custom.addView(view);
		return this;
	}

	private NiftyDialogBuilder text(TextView view, CharSequence text) {
		view.setText(text);
		// TextUtils.isEmpty treats null and "" alike, so clearing a button's text also removes
		// that button from the row.
		view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		return this;
	}
}
