/*
 * Shows the help layout with its page title; the done button is hidden, so cancel, which closes
 * the screen, is the only action.
 */
package net.cylalix.app.eyu.ui.article;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/** How the article editor is used: one page of text. */
public class ArticleHelpActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_help);
		((TextView) findViewById(R.id.page_title)).setText(R.string.article_help);
		// There is nothing to confirm on a help page.
		findViewById(R.id.done).setVisibility(View.GONE);
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
