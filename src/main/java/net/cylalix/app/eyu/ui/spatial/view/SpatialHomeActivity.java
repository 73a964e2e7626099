package net.cylalix.app.eyu.ui.spatial.view;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * A person's space (extras personId, name); titled with the name.
 */
public class SpatialHomeActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("name"));
	}
}
