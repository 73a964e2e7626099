package net.cylalix.app.eyu.ui;

import android.os.Bundle;

/**
 * The main screen of a logged-in user (extras needLogin, autologin).
 */
public class MainActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("智慧校园");
	}
}
