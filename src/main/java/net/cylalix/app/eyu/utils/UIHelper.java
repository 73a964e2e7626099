package net.cylalix.app.eyu.utils;

import android.content.Context;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.LoadingDialog;

/**
 * The busy dialog for screens and fragments that don't own one (one at a time).
 */
public class UIHelper {
	private static LoadingDialog dialog;

	public static void showDialog(Context context) {
		showDialog(context, "正在加载");
	}

	public static void showDialog(Context context, String msg) {
		dismissdialog();
		dialog = new LoadingDialog(context, R.style.Loading);
		dialog.setMessage(msg);
		dialog.show();
	}

	public static void dismissdialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
