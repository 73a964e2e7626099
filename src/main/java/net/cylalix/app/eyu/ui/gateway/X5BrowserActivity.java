package net.cylalix.app.eyu.ui.gateway;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * A web page in the X5 web view (extras url, showTitle, isAdvertisingActivity, mCanReturn,
 * autologin).
 */
public class X5BrowserActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
