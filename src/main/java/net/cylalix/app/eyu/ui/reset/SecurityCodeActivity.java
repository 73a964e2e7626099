package net.cylalix.app.eyu.ui.reset;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * Resets the password with a security code sent to the phone (extra codeType, 0 = forgot
 * password).
 */
public class SecurityCodeActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("找回密码");
	}
}
