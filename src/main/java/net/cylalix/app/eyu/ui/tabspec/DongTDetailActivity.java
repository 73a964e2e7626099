/*
 * Reads the post from the intent, fills the header, and puts three CommitFragments (forward,
 * comment and praise at POS_TAB0 to POS_TAB2) into one container, showing one at a time. Praise,
 * its cancel and forward go through this activity's own presenter, whose callbacks redraw the
 * counts and reload the matching tab. Comments go through the comment tab's presenter instead, and
 * the new count comes back as a SpatialBean EventBus event. The presenter changes spBean's counts
 * in place, so showCounts reads spBean after each callback; replyTo keeps the comment box's target
 * in startid for the send button.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import de.greenrobot.event.EventBus;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.widget.refreshlayout.OnRefreshListener;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialBean;
import net.cylalix.app.eyu.ui.spatial.presenter.SpatialHomeAdapterPresenter;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.ScrollChangeView;

/**
 * A post ("动态") of the space (extra "spBean"): who wrote what when, and three tabs, 转发, 评论 and
 * 赞, each a CommitFragment; a copy of the tab bar (rl_flow) stays on top once the bar has
 * scrolled away. The bottom bar forwards the post, praises it or takes the praise back, and opens
 * the comment box; a tap on a comment opens it as a reply. The counts follow the comment tab's
 * events (EventBus 2: the post); a pull reloads the tabs.
 */
public class DongTDetailActivity extends BaseActivity implements SpatialHomeAdapterPresenter.HomeAdapterPresenterCallback {
	TextView tab0;
	TextView tab1;
	TextView tab2;
	View tab0_line;
	View tab1_line;
	View tab2_line;
	TextView tab0_flow;
	TextView tab1_flow;
	TextView tab2_flow;
	View tab0_line_flow;
	View tab1_line_flow;
	View tab2_line_flow;
	View flowView;
	ScrollChangeView scrollView;
	View rl_top;
	TextView tv_zan;
	RelativeLayout mBottomCommentLayout;
	TextView mBottomCommentSendBtn;
	EditText mBottomCommentEdit;
	RelativeLayout mCommentLayout;
	View rl_bottom;

	private Unbinder unbinder;
	private SpatialBean spBean;
	private JyUser jyUser;
	private SpatialHomeAdapterPresenter presenter;
	/**
	 * Indexed by tab position; filled in onCreate and used by selectTab, the refresh and the
	 * callbacks, so every slot must be set before any of them runs.
	 */
	private final CommitFragment[] fragments = new CommitFragment[3];
	/** The comment count shown: a higher one in an event is the comment just sent. */
	private int commentNum;
	/** What the comment box answers: "0" the post, else the id of a comment. */
	private String startid = "0";

	public static void launch(Context context, SpatialBean bean) {
		Intent intent = new Intent(context, DongTDetailActivity.class);
		intent.putExtra("spBean", bean);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dongt_detail);
		unbinder = ButterKnife.bind(this);
		setTitle("动态详情");
		spBean = (SpatialBean) getIntent().getSerializableExtra("spBean");
		// Must not be null: the presenter reads its id and name on every praise, forward or
		// comment.
		jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		// Praise and forward results come back to this activity; the comment tab has its own
		// presenter.
		presenter = new SpatialHomeAdapterPresenter(this);
		((TextView) findViewById(R.id.dt_name)).setText(spBean.userName);
		((TextView) findViewById(R.id.dt_time)).setText(spBean.pubDate);
		((TextView) findViewById(R.id.dt_content)).setText(spBean.content);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			// After recreation the fragment manager already holds the tabs under tags tab0 to
			// tab2, so they are found again rather than added twice.
			fragments[i] = (CommitFragment) fm.findFragmentByTag("tab" + i);
			if (fragments[i] == null) {
				fragments[i] = CommitFragment.newInstance(i, spBean);
				ft.add(R.id.dt_tabs_content, fragments[i], "tab" + i);
			}
		}
		// commitNow attaches the tabs synchronously, so selectTab's show and hide right after find
		// them added.
		ft.commitNow();
		selectTab(CommitFragment.POS_TAB1);

		scrollView.setOnScrollListener(new ScrollChangeView.OnScrollListener() {
			@Override
			public void onScroll(int scrollY) {
				// rl_top's height is where the inline tab bar leaves the screen. For example, with
				// rl_top 600 px high, scrollY 599 keeps the floating copy invisible and 600 shows
				// it.
				flowView.setVisibility(scrollY >= rl_top.getHeight() ? View.VISIBLE : View.INVISIBLE);
			}
		});
		((SwipeRefreshLayout) findViewById(R.id.dt_refresh)).setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(SwipeRefreshLayout refreshlayout) {
				for (CommitFragment f : fragments) {
					f.onRefresh(refreshlayout);
				}
				// The spinner stops at once, whatever the tabs' reloads do.
				refreshlayout.setRefreshing(false);
			}
		});
		// Starts at the post's count, so the first event can tell a newly sent comment (a higher
		// count) from a deletion or an unchanged count.
		commentNum = spBean.commentNum;
		showCounts();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		// Unregistered before unbind, so a late event cannot reach views the unbinder clears.
		EventBus.getDefault().unregister(this);
		unbinder.unbind();
		super.onDestroy();
	}

	public void onViewClick(View v) {
		switch (v.getId()) {
		// Each inline tab and its floating copy select the same tab.
		case R.id.tv_tab0:
		case R.id.tv_tab0_flow:
			selectTab(CommitFragment.POS_TAB0);
			break;
		case R.id.tv_tab1:
		case R.id.tv_tab1_flow:
			selectTab(CommitFragment.POS_TAB1);
			break;
		case R.id.tv_tab2:
		case R.id.tv_tab2_flow:
			selectTab(CommitFragment.POS_TAB2);
			break;
		case R.id.tv_zan:
			// The current praised flag picks the call; the presenter flips it and changes
			// praiseNum only on success.
			if (spBean.praised) {
				presenter.cancelPraise(spBean, jyUser);
			} else {
				presenter.sendPraise(spBean, jyUser);
			}
			break;
		case R.id.tv_zf:
			presenter.sendForward(spBean, jyUser);
			break;
		case R.id.tv_pl:
			// The bottom comment button targets the post itself, with the default hint.
			replyTo("0", null);
			break;
		case R.id.btn_bottom_comment_send:
			// Trimmed, so text of only spaces counts as empty.
			String content = mBottomCommentEdit.getText().toString().trim();
			if (content.isEmpty()) {
				ToastUtil.showToast(this, "请输入评论内容");
			} else {
				// Sent through the comment tab's presenter, so that tab gets the result; the box
				// is cleared and closed later, in onEventMainThread, once the count rises.
				fragments[CommitFragment.POS_TAB1].mSpatialHomeAdapterPresenter.sendComment(spBean.id, startid, content, jyUser);
			}
			break;
		default:
			break;
		}
	}

	/** Opens the comment box: a comment on the post (startid "0") or a reply to the comment startid of name. */
	public void replyTo(String startid, String name) {
		// Kept until the next replyTo; the send button reads it.
		this.startid = startid;
		mBottomCommentEdit.setHint(name == null ? "写评论..." : "回复 " + name);
		// The action bar stays hidden while the box is open; closeCommentBox brings it back.
		rl_bottom.setVisibility(View.GONE);
		mCommentLayout.setVisibility(View.VISIBLE);
		mBottomCommentEdit.requestFocus();
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(mBottomCommentEdit, 0);
	}

	private void closeCommentBox() {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(mBottomCommentEdit.getWindowToken(), 0);
		mCommentLayout.setVisibility(View.GONE);
		rl_bottom.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open comment box; only the next back leaves the screen.
		if (mCommentLayout.getVisibility() == View.VISIBLE) {
			closeCommentBox();
		} else {
			super.onBackPressed();
		}
	}

	private void selectTab(int pos) {
		TextView[] tabs = {tab0, tab1, tab2, tab0_flow, tab1_flow, tab2_flow};
		View[] lines = {tab0_line, tab1_line, tab2_line, tab0_line_flow, tab1_line_flow, tab2_line_flow};
		for (int i = 0; i < tabs.length; i++) {
			// Six views, inline ones first and then the floating copies: i % 3 maps both copies to
			// positions 0 to 2, so the POS_TAB constants must be those values. For example, pos 1
			// selects tab1 (i = 1) and tab1_flow (i = 4).
			tabs[i].setSelected(i % 3 == pos);
			lines[i].setVisibility(i % 3 == pos ? View.VISIBLE : View.INVISIBLE);
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i == pos) {
				ft.show(fragments[i]);
			} else {
				ft.hide(fragments[i]);
			}
		}
		// commitAllowingStateLoss keeps a tab tap after the state is saved from throwing.
		ft.commitAllowingStateLoss();
	}

	private void showCounts() {
		// Read from spBean each time, so it reflects the presenter's in-place changes; texts[i %
		// 3] gives both copies the same labels.
		String[] texts = {"转发 " + spBean.forwardNum, "评论 " + spBean.commentNum, "赞 " + spBean.praiseNum};
		TextView[] tabs = {tab0, tab1, tab2, tab0_flow, tab1_flow, tab2_flow};
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setText(texts[i % 3]);
		}
		tv_zan.setText(spBean.praised ? "已赞" : "赞");
		tv_zan.setSelected(spBean.praised);
	}

	/** The comment tab's post after a comment was added or deleted. */
	public void onEventMainThread(SpatialBean bean) {
		// Any SpatialBean posted on the bus arrives here, so events for other posts are ignored.
		if (!spBean.id.equals(bean.id)) {
			return;
		}
		// A rise means the comment just sent has arrived, so the box is cleared and closed. For
		// example, with 4 shown, an event of 5 closes the box, while an event of 3 (a deletion)
		// leaves it as it is.
		if (bean.commentNum > commentNum) {
			mBottomCommentEdit.setText("");
			closeCommentBox();
		}
		// The tracker and the post both take the new count, so showCounts and the next comparison
		// agree.
		commentNum = spBean.commentNum = bean.commentNum;
		showCounts();
	}

	@Override
	public void onSendPraiseSuccessed(SpatialBean bean) {
		showCounts();
		// Reloads the praise tab, passing no refresh layout.
		fragments[CommitFragment.POS_TAB2].onRefresh(null);
	}

	@Override
	public void onSendPraiseFailed(SpatialBean bean, String errorMessage) {
		ToastUtil.showToast(this, errorMessage);
	}

	@Override
	public void onCancelPraiseEnd() {
		// Runs on success and failure alike; after a failure the counts are unchanged, so the
		// redraw shows the same numbers.
		showCounts();
		fragments[CommitFragment.POS_TAB2].onRefresh(null);
	}

	@Override
	public void onSendForwardSuccessed() {
		showCounts();
		// The forward tab reloads to list the new forward.
		fragments[CommitFragment.POS_TAB0].onRefresh(null);
		ToastUtil.showToast(this, "转发成功");
	}

	@Override
	public void onSendForwardFailed(String message) {
		ToastUtil.showToast(this, message);
	}

	// the comment tab's presenter sends and lists the comments; the post is not deleted here

	@Override
	public void onGetCommentStarted() {
	}

	@Override
	public void onGetCommentSuccessed(String result) {
	}

	@Override
	public void onGetCommentFailed(String errorMessage) {
	}

	@Override
	public void onSendPraiseStarted(SpatialBean bean) {
	}

	@Override
	public void onDelSpatailStarted(SpatialBean bean) {
	}

	@Override
	public void onDelSpatailSuccessed(SpatialBean bean) {
	}

	@Override
	public void onDelSpatailFailed(SpatialBean bean, String errorMessage) {
	}

	@Override
	public void onSendCommentStarted(String content) {
	}

	@Override
	public void onSendCommentSuccessed(String content, String json) {
	}

	@Override
	public void onSendCommentFailed(String content, String errorMessage) {
	}
}
