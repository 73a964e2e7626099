/*
 * Creates the class interaction screen and titles it with the intent's "title" extra, so each
 * caller chooses the heading.
 */
package net.cylalix.app.eyu.ui.message;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * The class interaction messages (extra title).
 */
public class InteractiveClassActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("title"));
	}
}
