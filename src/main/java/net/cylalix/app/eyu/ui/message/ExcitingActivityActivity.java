/*
 * Creates the featured activities screen through BaseActivity's onCreate, then sets its fixed
 * Chinese title.
 */
package net.cylalix.app.eyu.ui.message;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * The featured activities.
 */
public class ExcitingActivityActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("精彩活动");
	}
}
