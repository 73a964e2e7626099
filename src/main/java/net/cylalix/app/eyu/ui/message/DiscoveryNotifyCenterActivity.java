package net.cylalix.app.eyu.ui.message;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/** The notices of an app (extra appTitle). */
public class DiscoveryNotifyCenterActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("appTitle"));
	}
}
