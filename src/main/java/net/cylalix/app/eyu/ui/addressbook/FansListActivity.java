/*
 * Sets only the title on top of BaseActivity's registration; no content view or fan list is
 * loaded.
 */
package net.cylalix.app.eyu.ui.addressbook;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/** The user's fans (followers). */
public class FansListActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("我的粉丝");
	}
}
