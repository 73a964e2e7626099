package net.cylalix.app.eyu.ui.message;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * The notification centre.
 */
public class NotifyCenterActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("通知中心");
	}
}
