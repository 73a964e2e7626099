/*
 * Creates the platform message screen through BaseActivity's onCreate, then sets its fixed Chinese
 * title.
 */
package net.cylalix.app.eyu.ui.message;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * The platform's messages.
 */
public class PlatSystemMessageActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("平台消息");
	}
}
