package net.cylalix.app.eyu.ui.article;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import edu.whty.net.article.models.ArticleCatalog;

import java.util.ArrayList;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * The article's category: the categories of extra "data" (top ones as headings, their children to
 * pick); extra "id" (-1 or the id as text) is the one chosen. The pick goes back as "data".
 */
public class SelectedCatalogActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout list = ChoiceList.show(this, getString(R.string.article_category));
		String id = String.valueOf(getIntent().getSerializableExtra("id"));
		ArrayList<ArticleCatalog> catalogs = getIntent().getParcelableArrayListExtra("data");
		for (final ArticleCatalog catalog : catalogs) {
			ChoiceList.add(list, catalog.getTitle(), id.equals(String.valueOf(catalog.getId())),
					catalog.getParentid() == 0 ? null : new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setResult(RESULT_OK, new Intent().putExtra("data", catalog));
							finish();
						}
					});
		}
	}
}
