/*
 * Sets a fixed title after BaseActivity's own onCreate; it adds no views or logic of its own.
 */
package net.cylalix.app.eyu.ui.settings;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * The general settings (notifications).
 */
public class CommonSettingActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("通用设置");
	}
}
