/*
 * Creates the announcement screen through BaseActivity's onCreate, then gives it its fixed Chinese
 * title.
 */
package net.cylalix.app.eyu.ui.message;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * The announcements.
 */
public class AnnouncementActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("公告");
	}
}
