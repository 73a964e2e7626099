package net.cylalix.app.eyu.ui.classrecords;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * The class records.
 */
public class ClassRecordsActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("课堂记录");
	}
}
