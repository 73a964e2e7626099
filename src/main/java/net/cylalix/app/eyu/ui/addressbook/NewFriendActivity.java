/*
 * Sets just the screen title; BaseActivity's onCreate registers the screen before it, and no
 * requests are shown.
 */
package net.cylalix.app.eyu.ui.addressbook;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * The friend requests.
 */
public class NewFriendActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("新的朋友");
	}
}
