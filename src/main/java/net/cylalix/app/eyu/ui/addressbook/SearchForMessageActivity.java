package net.cylalix.app.eyu.ui.addressbook;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * Searches contacts, groups and chat messages.
 */
public class SearchForMessageActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("搜索");
	}
}
