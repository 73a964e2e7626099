package net.cylalix.app.eyu.ui.classmanagement;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/** A student or parent invites a parent into the class. */
public class ClassManagementAddMemberByStudentActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("邀请家长");
	}
}
