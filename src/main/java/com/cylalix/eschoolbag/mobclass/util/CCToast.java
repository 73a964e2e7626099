package com.cylalix.eschoolbag.mobclass.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cylalix.eschoolbag.mobclass.AppContext;

/**
 * One toast at a time: a new text replaces the one showing. Callable from any thread.
 */
public class CCToast {
	private static Toast toast;

	public static void toastOnce(final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (toast != null) {
					toast.cancel();
				}
				toast = Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}
}
