/*
 * Sets the fixed title 布置作业 and adds nothing beyond BaseActivity's own setup.
 */
package net.cylalix.app.eyu.ui.work;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/** A teacher sets homework. */
public class WorkCreateHomeworkActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("布置作业");
	}
}
