package net.cylalix.app.eyu.ui.contact;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * The contacts (extra editType: 0 browse, 1 pick persons).
 */
public class ContactActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("联系人");
	}
}
