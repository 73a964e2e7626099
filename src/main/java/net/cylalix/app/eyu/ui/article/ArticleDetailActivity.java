/*
 * Opens and titles the article detail screen; launchSelf builds the intent that carries the
 * article id and platform code.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/** An article (extras articleId, platformCode). */
public class ArticleDetailActivity extends BaseActivity {
	/**
	 * Both values go in as string extras under the names the screen reads.
	 */
	public static void launchSelf(Context context, String articleId, String platformCode) {
		Intent intent = new Intent(context, ArticleDetailActivity.class);
		intent.putExtra("articleId", articleId);
		intent.putExtra("platformCode", platformCode);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("文章详情");
	}
}
