/*
 * Adds only a title to BaseActivity's screen registration; no content view is set.
 */
package net.cylalix.app.eyu.ui;

import android.os.Bundle;

/**
 * Registers a new account.
 */
public class RegisterActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("注册");
	}
}
