/*
 * Shows an editable copy of the incoming "title" extra; cancel finishes without setting a result,
 * while done returns RESULT_OK with the text under the same "title" key.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/** The article's title (extra title, a CharSequence): done returns it as the String title. */
public class EditTitleActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_title);
		((TextView) findViewById(R.id.page_title)).setText(R.string.edit_title);
		final EditText title = (EditText) findViewById(R.id.edit_text);
		// A missing "title" extra gives null, which leaves the box empty.
		title.setText(getIntent().getCharSequenceExtra("title"));
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming removes leading and trailing whitespace, so a title of only spaces
				// comes back as an empty string.
				setResult(RESULT_OK, new Intent().putExtra("title", title.getText().toString().trim()));
				finish();
			}
		});
	}
}
