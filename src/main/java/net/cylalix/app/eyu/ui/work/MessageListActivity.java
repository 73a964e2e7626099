/*
 * Sets the fixed title 作业消息 and adds nothing beyond BaseActivity's own setup.
 */
package net.cylalix.app.eyu.ui.work;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * The homework messages.
 */
public class MessageListActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("作业消息");
	}
}
