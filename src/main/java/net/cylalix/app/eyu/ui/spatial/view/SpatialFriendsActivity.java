/*
 * Started through launch, which puts personId and name into the intent; onCreate only sets a fixed
 * title and reads neither extra.
 */
package net.cylalix.app.eyu.ui.spatial.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/** A person's posts (extras personId, name). */
public class SpatialFriendsActivity extends BaseActivity {
	/**
	 * Callers pass the person whose posts to show; both values travel as string extras.
	 */
	public static void launch(Context context, String personId, String name) {
		Intent intent = new Intent(context, SpatialFriendsActivity.class);
		intent.putExtra("personId", personId);
		intent.putExtra("name", name);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("动态");
	}
}
