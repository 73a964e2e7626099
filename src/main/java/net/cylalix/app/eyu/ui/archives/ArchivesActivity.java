package net.cylalix.app.eyu.ui.archives;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/** The class circle (班级圈). */
public class ArchivesActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("班级圈");
	}
}
