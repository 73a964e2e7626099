/*
 * Only sets a fixed title once BaseActivity's onCreate has run; no views are added here.
 */
package net.cylalix.app.eyu.ui.settings;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/** The settings. */
public class SettingsActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("设置");
	}
}
