/*
 * Creates the advice message screen: BaseActivity's onCreate runs first, then the fixed Chinese
 * title is set.
 */
package net.cylalix.app.eyu.ui.message;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * The advice messages (extra msg_type: 87 or 88).
 */
public class AdvisoryMessageActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("咨询消息");
	}
}
