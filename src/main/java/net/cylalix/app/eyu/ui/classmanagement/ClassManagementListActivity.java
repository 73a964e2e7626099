/*
 * Creates the head teacher's class list screen: BaseActivity's onCreate runs first, then the fixed
 * Chinese title is set.
 */
package net.cylalix.app.eyu.ui.classmanagement;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/** A head teacher's classes. */
public class ClassManagementListActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("班级管理");
	}
}
