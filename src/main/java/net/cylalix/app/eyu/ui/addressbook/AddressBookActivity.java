/*
 * Shows a single padded text row built in code. Tapping the row opens GroupActivity and passes on
 * this screen's editType.
 */
package net.cylalix.app.eyu.ui.addressbook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.contact.GroupActivity;

/**
 * The address book (extra editType: 0 browse, 1 pick persons): one row, the groups, opened with
 * the same editType.
 */
public class AddressBookActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("通讯录");
		TextView groups = new TextView(this);
		groups.setText("群组");
		// The padding is in raw pixels, not dp, so it shrinks on denser screens.
		groups.setPadding(30, 30, 30, 30);
		groups.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddressBookActivity.this, GroupActivity.class);
				// Reads editType at click time and uses 0 (browse) when the caller gave none, so a
				// picking session carries on into the groups.
				intent.putExtra("editType", getIntent().getIntExtra("editType", 0));
				startActivity(intent);
			}
		});
		setContentView(groups);
	}
}
