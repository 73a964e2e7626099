package com.cylalix.app.educloud;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/** The education cloud (extras userId, userName, userType, classId, className). */
public class EduCloudActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("教育云");
	}
}
