package net.cylalix.app.eyu.ui.contact;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * The chat messages found by a search (extras title, key, list).
 */
public class MessageHistoryActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("title"));
	}
}
