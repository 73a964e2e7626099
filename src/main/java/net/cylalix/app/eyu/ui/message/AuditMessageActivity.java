/*
 * Creates the screen of messages awaiting review through BaseActivity, then sets its fixed Chinese
 * title.
 */
package net.cylalix.app.eyu.ui.message;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * The messages awaiting the user's review.
 */
public class AuditMessageActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("审核消息");
	}
}
