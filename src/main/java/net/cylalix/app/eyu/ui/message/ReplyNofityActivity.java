/*
 * Creates the screen of replies to the user through BaseActivity, then sets its fixed title.
 */
package net.cylalix.app.eyu.ui.message;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * The replies to the user.
 */
public class ReplyNofityActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("回复我的");
	}
}
