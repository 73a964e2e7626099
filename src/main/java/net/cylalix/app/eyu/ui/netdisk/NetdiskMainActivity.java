/*
 * Creates the net disk's main screen through BaseActivity's onCreate, then sets its fixed title.
 */
package net.cylalix.app.eyu.ui.netdisk;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/** The user's net disk. */
public class NetdiskMainActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("网盘");
	}
}
