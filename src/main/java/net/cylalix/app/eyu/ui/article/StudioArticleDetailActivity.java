/*
 * Shows a studio article passed in as a Parcelable extra: the author's name and avatar, the title
 * and body as HTML in the web view, and the comment and praise counts. Clicks go through
 * onViewClick. Share, comment and praise each call ArticleRequests with the article and the stored
 * user. After each answer, showCounts redraws both counters from the article's own count fields.
 * The view binding made in onCreate is released in onDestroy.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;

import de.hdodenhof.circleimageview.CircleImageView;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.gateway.X5WebView;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * A studio article (extra "article", an ArticleDetail): its author, its body in the web view, and
 * the bar that shares it, comments on it and praises it (once; the praise plays its animation).
 */
public class StudioArticleDetailActivity extends BaseActivity {
	TextView cancel;
	TextView done;
	ImageView moreOperate;
	LinearLayout operateLinear;
	CircleImageView headImage;
	TextView userName;
	TextView attention;
	RelativeLayout actionBar;
	LinearLayout share;
	TextView commentTv;
	LinearLayout comment;
	TextView praiseTv;
	LinearLayout praise;
	LinearLayout operateArea;
	View line;
	X5WebView webView;
	ImageView praiseAnim;
	FrameLayout animView;
	View shadow;

	/**
	 * Returned by ButterKnife.bind in onCreate and undone in onDestroy.
	 */
	private Unbinder unbinder;
	/**
	 * The article from the intent; after a praise its like_count is rewritten in place, so later
	 * showCounts calls read the new value.
	 */
	private ArticleDetail detail;
	/**
	 * The signed-in user, read from the application store under "eyu.user"; it picks the service
	 * and fills the request params.
	 */
	private JyUser jyUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_studio_article_detail);
		unbinder = ButterKnife.bind(this);
		detail = getIntent().getParcelableExtra("article");
		jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		userName.setText(detail.getUsername());
		// The avatar URL is the head-by-id endpoint with the author's user id appended;
		// dontAnimate shows it without Glide's fade-in.
		Glide.with(this).load(HttpActions.QUERYHEADBYID + detail.getUserid()).dontAnimate().into(headImage);
		// The title goes in as an h3 heading ahead of the body, so both render as one HTML page.
		webView.loadDataWithBaseURL(null, "<h3>" + detail.getTitle() + "</h3>" + detail.getArticle_content(),
				"text/html", "utf-8", null);
		showCounts();
	}

	@Override
	protected void onDestroy() {
		unbinder.unbind();
		super.onDestroy();
	}

	/**
	 * Dispatches on the clicked view's id; any other id falls to default and does nothing.
	 */
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.share:
			ArticleRequests.share(this, detail);
			break;
		case R.id.comment:
			writeComment();
			break;
		case R.id.praise:
			// The praise request is built from the article and the user; the local count is raised
			// and the animation played only inside the Done callback.
			ArticleRequests.call(this, ArticleRequests.service(jyUser).praiseArticle(ArticleRequests.params(detail, jyUser)),
					new ArticleRequests.Done() {
						@Override
						public void done(JsonObject result) {
							// The count is kept as text in ArticleDetail, so it is read through
							// ArticleRequests.count, raised by one and stored back as a string;
							// for example, "4" becomes "5".
							detail.setLike_count(String.valueOf(ArticleRequests.count(detail.getLike_count()) + 1));
							showCounts();
							playPraise();
						}
					});
			break;
		default:
			break;
		}
	}

	/**
	 * Opens a dialog around a fresh EditText; Send passes its trimmed text to
	 * ArticleRequests.comment, whose Done callback redraws the counters and shows a toast; Cancel
	 * only dismisses.
	 */
	private void writeComment() {
		final EditText edit = new EditText(this);
		edit.setHint("写评论...");
		new AlertDialog.Builder(this).setTitle("评论").setView(edit)
				.setNegativeButton("取消", null)
				.setPositiveButton("发送", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ArticleRequests.comment(StudioArticleDetailActivity.this, detail, jyUser, edit.getText().toString().trim(),
								new ArticleRequests.Done() {
									@Override
									public void done(JsonObject result) {
										showCounts();
										ToastUtil.showToast(StudioArticleDetailActivity.this, "评论成功");
									}
								});
					}
				}).show();
	}

	/** The thumb grows over the page, then goes. */
	private void playPraise() {
		animView.setVisibility(View.VISIBLE);
		// Scales from half to one and a half times the size on both axes, pivoting on the view's
		// own centre (0.5 relative to itself).
		ScaleAnimation grow = new ScaleAnimation(0.5f, 1.5f, 0.5f, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		grow.setDuration(600);
		grow.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hides the overlay once the 600 ms scale has run.
				animView.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		praiseAnim.startAnimation(grow);
	}

	/**
	 * Both labels are rebuilt from the article's count strings; for example, a comment_count of
	 * "3" shows "评论 3".
	 */
	private void showCounts() {
		commentTv.setText("评论 " + ArticleRequests.count(detail.getComment_count()));
		praiseTv.setText("赞 " + ArticleRequests.count(detail.getLike_count()));
	}
}
