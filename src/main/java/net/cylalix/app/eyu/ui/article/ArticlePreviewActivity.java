/*
 * Renders a draft article from its JSON and sends the user on to editing or publishing. onCreate
 * parses the detail and shows the cover. It then turns the article_content JSON into blocks,
 * adding an image view, a text view or both per block, in order. Edit reopens the editor with this
 * detail and closes the preview. Next opens the settings but keeps the preview open until a
 * Close_preview message arrives over the event bus.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import edu.whty.net.article.event.EventBusWrapper;
import edu.whty.net.article.event.Message;
import edu.whty.net.article.models.Article;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;

import org.greenrobot.eventbus.Subscribe;

/**
 * A template article before it is published (extra detail, its JSON): the cover, title and
 * blocks. Next opens the publish settings; edit goes back to the block editor. It closes when the
 * article is published ("Close_preview").
 */
public class ArticlePreviewActivity extends BaseActivity {
	/**
	 * Parsed once in onCreate and handed unchanged to the editor or the settings screen.
	 */
	private ArticleDetail detail;

	public static void launchSelf(Context context, String detailJson) {
		context.startActivity(new Intent(context, ArticlePreviewActivity.class).putExtra("detail", detailJson));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_preview);
		EventBusWrapper.register(this);
		detail = new Gson().fromJson(getIntent().getStringExtra("detail"), ArticleDetail.class);
		((TextView) findViewById(R.id.page_title)).setText(detail.getTitle());
		((TextView) findViewById(R.id.cancel)).setText(R.string.edit);
		((TextView) findViewById(R.id.done)).setText("下一步");
		Glide.with(this).load(detail.getCover_image()).into((ImageView) findViewById(R.id.cover_image));
		LinearLayout content = (LinearLayout) findViewById(R.id.content);
		// article_content is itself a JSON string inside the detail, so it is parsed a second time
		// into the block list.
		List<Article> blocks = new Gson().fromJson(detail.getArticle_content(), new TypeToken<List<Article>>() {
		}.getType());
		for (Article block : blocks) {
			// A block may add an image, text, both with the image first, or nothing when both are
			// empty.
			if (!TextUtils.isEmpty(block.getImageUrl())) {
				ImageView image = new ImageView(this);
				// Images take the full width at a fixed height of 400 pixels.
				content.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
				Glide.with(this).load(block.getImageUrl()).into(image);
			}
			if (!TextUtils.isEmpty(block.getText())) {
				TextView text = new TextView(this);
				// Block text is HTML, rendered through Html.fromHtml.
				text.setText(Html.fromHtml(block.getText()));
				content.addView(text);
			}
		}
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditArticleActivity.launchSelf(ArticlePreviewActivity.this, detail, true);
				// Finishing keeps the preview from staying below the editor.
				finish();
			}
		});
		findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The preview stays open here; the Close_preview message closes it.
				ArticleSettingActivity.launchSelf(ArticlePreviewActivity.this, detail, true);
			}
		});
	}

	@Subscribe
	public void onEventMainThread(Message message) {
		// Other messages on the bus are ignored.
		if ("Close_preview".equals(message.message)) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusWrapper.unRegister(this);
	}
}
