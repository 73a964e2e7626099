/*
 * Sets the screen's title from the appTitle intent extra and adds nothing beyond BaseActivity's
 * own setup.
 */
package net.cylalix.app.eyu.ui.work;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/** The student's wrong answers (extra appTitle). */
public class ErrorNoteActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("appTitle"));
	}
}
