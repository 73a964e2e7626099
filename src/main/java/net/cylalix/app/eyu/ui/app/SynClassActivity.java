/*
 * Shows an otherwise empty screen in the BaseActivity frame, titled for the synchronous classroom.
 */
package net.cylalix.app.eyu.ui.app;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * The synchronous classroom.
 */
public class SynClassActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("同步课堂");
	}
}
