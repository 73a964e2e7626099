/*
 * Plays a video article passed in as a Parcelable extra, lists its comments, and lets the user
 * share, comment on and collect it. onCreate sets up the player with the article's resource, binds
 * a quick adapter of raw JsonObject comments to the recycler, and requests the comment list; the
 * answer replaces the adapter's data. Comments are typed into an overlay editor shown over a dim
 * view, and each sent comment is inserted at the top of the list. The collected flag lives only in
 * this activity: it is set from each collect answer and read by showCounts.
 */
package net.cylalix.app.eyu.ui.article;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nicevideoplayer.NiceVideoPlayer;

import java.util.ArrayList;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * A video article (extra "article", an ArticleDetail, its video at resource): the video in its
 * player, the comments, and the bar that shares it (also the "..." of the title), opens the
 * comment box over a dimmed page (a touch on the dim closes it) and collects it or drops it.
 */
public class VideoDetailActivity extends BaseActivity {
	TextView cancel;
	TextView done;
	ImageView moreOperate;
	LinearLayout operateLinear;
	TextView pageTitle;
	RelativeLayout actionBar;
	LinearLayout share;
	TextView commentTv;
	LinearLayout comment;
	TextView collectTv;
	LinearLayout collect;
	LinearLayout operateArea;
	View shadow;
	/**
	 * The dim layer shown behind the comment editor, separate from shadow; it is shown and hidden
	 * together with editContainer.
	 */
	View shadow_;
	ImageView praiseAnim;
	NiceVideoPlayer videoplayer;
	RecyclerView recycler;
	FrameLayout animView;
	TextView send;
	EditText edit;
	RelativeLayout editContainer;

	private Unbinder unbinder;
	private ArticleDetail detail;
	private JyUser jyUser;
	/**
	 * Holds comments as raw JSON objects; each row reads userid, username, content and datetime
	 * from them.
	 */
	private BaseQuickAdapter<JsonObject, BaseViewHolder> adapter;
	/**
	 * Starts false on every open and changes only from a collect answer's "collected" field; it
	 * drives the collect label.
	 */
	private boolean collected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_detail);
		unbinder = ButterKnife.bind(this);
		detail = getIntent().getParcelableExtra("article");
		jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		pageTitle.setText(detail.getTitle());
		videoplayer.setUp(detail.getResource(), null);
		recycler.setLayoutManager(new LinearLayoutManager(this));
		adapter = new BaseQuickAdapter<JsonObject, BaseViewHolder>(R.layout.item_dt_pl, new ArrayList<JsonObject>()) {
			@Override
			protected void convert(BaseViewHolder helper, JsonObject item) {
				// Each item must carry userid, username, content and datetime, because
				// JsonObject.get returns null for a missing key and getAsString is then called on
				// it.
				Glide.with(VideoDetailActivity.this).load(HttpActions.QUERYHEADBYID + item.get("userid").getAsString())
						.dontAnimate().into((ImageView) helper.getView(R.id.iv_head));
				helper.setText(R.id.tv_name, item.get("username").getAsString())
						.setText(R.id.tv_content, item.get("content").getAsString())
						.setText(R.id.tv_time, item.get("datetime").getAsString());
			}
		};
		adapter.bindToRecyclerView(recycler);
		// This text shows while the adapter holds no rows, which is the case until the comment
		// list arrives or when it comes back empty.
		adapter.setEmptyView(EmptyViewUtil.createListTextEmptyView(this, "暂无评论"));
		showCounts();
		ArticleRequests.call(this, ArticleRequests.service(jyUser).getCommentList(ArticleRequests.params(detail, jyUser)),
				new ArticleRequests.Done() {
					@Override
					public void done(JsonObject result) {
						ArrayList<JsonObject> list = new ArrayList<JsonObject>();
						// Expects result.list to be a JSON array; each element is taken as an
						// object, and the whole list replaces the adapter's data through
						// setNewData.
						for (JsonElement e : result.getAsJsonArray("list")) {
							list.add(e.getAsJsonObject());
						}
						adapter.setNewData(list);
					}
				});
	}

	@Override
	protected void onDestroy() {
		// The player is released before the views are unbound.
		videoplayer.release();
		unbinder.unbind();
		super.onDestroy();
	}

	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		// The title's operate area and the share button both share the article.
		case R.id.operate_linear:
		case R.id.share:
			ArticleRequests.share(this, detail);
			break;
		case R.id.comment:
			// Shows the editor and its dim, focuses the text box and asks for the soft keyboard on
			// it; onTouchView undoes all three.
			editContainer.setVisibility(View.VISIBLE);
			shadow_.setVisibility(View.VISIBLE);
			edit.requestFocus();
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(edit, 0);
			break;
		case R.id.send:
			ArticleRequests.comment(this, detail, jyUser, edit.getText().toString().trim(), new ArticleRequests.Done() {
				@Override
				public void done(JsonObject result) {
					// The answer itself becomes row 0, so it must have the same fields as a list
					// item; then the box is cleared and closed and the counter redrawn.
					adapter.getData().add(0, result);
					adapter.notifyDataSetChanged();
					edit.setText("");
					onTouchView();
					showCounts();
				}
			});
			break;
		case R.id.collect:
			ArticleRequests.call(this, ArticleRequests.service(jyUser).collectArticle(ArticleRequests.params(detail, jyUser)),
					new ArticleRequests.Done() {
						@Override
						public void done(JsonObject result) {
							// The flag takes the server's new state instead of toggling locally:
							// true shows "收藏成功" and "已收藏", false shows "已取消收藏" and "收藏".
							collected = result.get("collected").getAsBoolean();
							ToastUtil.showToast(VideoDetailActivity.this, collected ? "收藏成功" : "已取消收藏");
							showCounts();
						}
					});
			break;
		default:
			break;
		}
	}

	/** A touch on the dim closes the comment box. */
	public boolean onTouchView() {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(edit.getWindowToken(), 0);
		editContainer.setVisibility(View.GONE);
		shadow_.setVisibility(View.GONE);
		// It is also called after a sent comment; returning true marks the touch as handled.
		return true;
	}

	/**
	 * The comment count comes from the article's comment_count; the collect label comes only from
	 * the local flag.
	 */
	private void showCounts() {
		commentTv.setText("评论 " + ArticleRequests.count(detail.getComment_count()));
		collectTv.setText(collected ? "已收藏" : "收藏");
	}
}
