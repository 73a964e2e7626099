/*
 * Builds and shows an AlertDialog in one call, and sends its buttons to an OnDialogClickListener.
 */
package edu.whty.net.article.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class DialogUtils {
	public interface OnDialogClickListener {
		void onConfirmClick(View view);

		void onCancelClick(View view);
	}

	/** A question with 确定 and, unless onlyConfirm, 取消. */
	public static AlertDialog showCustomDialog(Context context, String msg, final OnDialogClickListener listener,
			boolean onlyConfirm) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The listener gets null for the view because a dialog button has no View
						// to pass. A null listener throws here, when the button is clicked.
						listener.onConfirmClick(null);
					}
				});
		// With onlyConfirm set, no negative button is added, so this dialog never calls
		// onCancelClick.
		if (!onlyConfirm) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					listener.onCancelClick(null);
				}
			});
		}
		return builder.show();
	}
}
