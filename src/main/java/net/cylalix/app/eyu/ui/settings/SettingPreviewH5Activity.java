package net.cylalix.app.eyu.ui.settings;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/** A web page of the settings (extras h5_url, isShowTitleBar). */
public class SettingPreviewH5Activity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("预览");
	}
}
