package net.cylalix.app.eyu.ui.login;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * Binds a QQ or WeChat id to an account (extras LoginType "3"/"4", ThirdUid, WXToken).
 */
public class BindAccountActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("绑定账号");
	}
}
