/*
 * Lists the four visibility choices, marks the one whose key matches the incoming "key" extra, and
 * returns the tapped choice's key under "key" with RESULT_OK.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/** Who can see the article (extra "key", the one chosen): public, follow, friend or private. */
public class LookPermissionActivity extends BaseActivity {
	/**
	 * KEYS and NAMES are parallel arrays: index i pairs a key with its label, so both must keep
	 * the same order and length.
	 */
	private static final String[] KEYS = {"public", "follow", "friend", "private"};
	private static final int[] NAMES = {R.string.look_permission_public, R.string.look_permission_follow,
			R.string.look_permission_friend, R.string.look_permission_private};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout list = ChoiceList.show(this, getString(R.string.who_can_see));
		String key = getIntent().getStringExtra("key");
		for (int i = 0; i < KEYS.length; i++) {
			// Copied to a final local, so the listener built in each pass returns its own key.
			final String k = KEYS[i];
			ChoiceList.add(list, getString(NAMES[i]), k.equals(key), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult(RESULT_OK, new Intent().putExtra("key", k));
					finish();
				}
			});
		}
	}
}
