/*
 * Relies on BaseActivity for the activity stack and sets only the title, with no list shown yet.
 */
package net.cylalix.app.eyu.ui.addressbook;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/** The persons the user follows. */
public class AttensListActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("我的关注");
	}
}
