package net.cylalix.app.eyu.ui.login;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * Binds the user's identity (teacher, parent, student) to an account.
 */
public class BindIdentityActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("身份绑定");
	}
}
