/*
 * Sets the fixed title 作业 and adds nothing beyond BaseActivity's own setup.
 */
package net.cylalix.app.eyu.ui.work;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/** A student's or parent's homework. */
public class WorkListStudentActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("作业");
	}
}
