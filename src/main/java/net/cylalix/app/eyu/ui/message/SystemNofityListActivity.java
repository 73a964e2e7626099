/*
 * Creates the system notice list screen through BaseActivity's onCreate, then sets its fixed
 * title.
 */
package net.cylalix.app.eyu.ui.message;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * The system's notices.
 */
public class SystemNofityListActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("系统通知");
	}
}
