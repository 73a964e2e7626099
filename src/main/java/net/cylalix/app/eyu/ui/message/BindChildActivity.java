/*
 * Creates the screen for binding another child through BaseActivity, then sets its fixed title.
 */
package net.cylalix.app.eyu.ui.message;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * Binds another child to a parent.
 */
public class BindChildActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("添加孩子");
	}
}
