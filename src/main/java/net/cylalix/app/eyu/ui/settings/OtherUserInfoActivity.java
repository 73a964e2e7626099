package net.cylalix.app.eyu.ui.settings;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * Another person's details (extra user, a db.User).
 */
public class OtherUserInfoActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("详细资料");
	}
}
