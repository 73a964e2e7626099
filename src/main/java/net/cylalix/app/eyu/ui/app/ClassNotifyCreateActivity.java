package net.cylalix.app.eyu.ui.app;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/** Writes a notice to a class. */
public class ClassNotifyCreateActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("发通知");
	}
}
