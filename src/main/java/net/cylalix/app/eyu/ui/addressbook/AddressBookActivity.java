package net.cylalix.app.eyu.ui.addressbook;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * The address book (extra editType: 0 browse, 1 pick persons).
 */
public class AddressBookActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("通讯录");
	}
}
