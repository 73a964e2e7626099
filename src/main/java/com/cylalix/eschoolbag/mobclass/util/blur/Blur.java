package com.cylalix.eschoolbag.mobclass.util.blur;

import android.content.Context;
import android.view.View;

/**
 * Dims what lies behind a classroom screen: its root gets a dark translucent background while it
 * shows.
 */
public class Blur {
	private static final int DIM = 0xCC1E2B26;
	private static View view;

	public static void display(Context context, View root) {
		view = root;
		root.setBackgroundColor(DIM);
	}

	public static void release() {
		view = null;
	}
}
