/*
 * Shows one of the user's article lists, picked by the "pos" argument, which indexes TYPES. load
 * builds a paged request and hands it to ArticlePresenter, and the results come back through the
 * IArticleView callbacks. Page 1 replaces the rows and later pages append to them. The adapter's
 * load-more hook advances page and loads again until the rows reach the server's total. Draft rows
 * are retagged as TYPE_CAOGAO, which decides both how convert draws them and which screen a tap
 * opens.
 */
package net.cylalix.app.eyu.ui.article;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.article.moudle.ContributeArticle;
import net.cylalix.app.eyu.ui.article.moudle.HarvestInterface;
import net.cylalix.app.eyu.ui.article.moudle.PageResult;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.article.view.IArticleView;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * One tab of HarvestActivity (argument "pos"): 0 my articles, 1 favourites, 2 friends' articles,
 * 3 my contributions, 4 drafts; 10 a page with load-more, loaded again each time it resumes.
 * A tap opens the article (a contribution: the article contributed; a draft: its editor).
 */
public class HarvestFragment extends Fragment implements IArticleView, BaseQuickAdapter.RequestLoadMoreListener {
	/**
	 * Indexed by pos, so pos must be 0 to 4; any other value throws ArrayIndexOutOfBoundsException
	 * in load.
	 */
	private static final String[] TYPES = {"mine", "favorite", "friend", "contribute", "draft"};
	/**
	 * Indexed by a contribution's status in convert; a status outside 0..2 shows no label.
	 */
	private static final String[] CONTRIBUTE_STATES = {"审核中", "已采用", "未采用"};
	private static final int PAGE_SIZE = 10;

	private int pos;
	/**
	 * A one-based page index, reset to 1 on resume and raised by one for each load-more request.
	 */
	private int page = 1;
	private JyUser jyUser;
	private ArticlePresenter presenter;
	private HarvestAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_harvest, container, false);
		pos = getArguments().getInt("pos");
		// Read from the application's stored object "eyu.user"; load and the click handler
		// dereference it, so a user must be stored before the tab opens.
		jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		presenter = new ArticlePresenter(getActivity());
		presenter.attachView(this);
		RecyclerView recycler = (RecyclerView) view.findViewById(R.id.recycler);
		recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
		adapter = new HarvestAdapter();
		adapter.bindToRecyclerView(recycler);
		adapter.setOnLoadMoreListener(this, recycler);
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter a, View v, int position) {
				HarvestInterface item = adapter.getData().get(position);
				// Contribution rows open the article through postid, using the signed-in user's
				// platform code rather than one from the row.
				if (item instanceof ContributeArticle) {
					ArticleDetailActivity.launchSelf(getActivity(), ((ContributeArticle) item).postid, jyUser.getPlatformCode());
				} else if (item.getItemType() != HarvestInterface.TYPE_CAOGAO) {
					ArticleDetail detail = (ArticleDetail) item;
					ArticleDetailActivity.launchSelf(getActivity(), detail.getId(), detail.getPlatformCode());
				} else if ("template".equals(((ArticleDetail) item).getType())) {
					// a draft opens in the editor of its type
					EditArticleActivity.launchSelf(getActivity(), (ArticleDetail) item, true);
				} else {
					// Drafts of any type other than "template" reopen in the text editor with
					// their saved content.
					ArticleDetail detail = (ArticleDetail) item;
					EditTextActivity.launchSelf(getActivity(), detail, "post", detail.getArticle_content(), true);
				}
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resetting page makes onSuccess replace the list instead of appending to what was shown
		// before.
		page = 1;
		load();
	}

	@Override
	public void onDestroyView() {
		presenter.detachView();
		super.onDestroyView();
	}

	private void load() {
		HashMap<String, Object> arg = new HashMap<String, Object>();
		arg.put("userid", jyUser.getPersonid());
		arg.put("type", TYPES[pos]);
		arg.put("pagesize", PAGE_SIZE);
		arg.put("page", page);
		if (pos == 3) {
			presenter.getContributeList(arg, pos);
		} else {
			presenter.getArticleList(arg, pos);
		}
	}

	@Override
	public void onLoadMoreRequested() {
		page++;
		load();
	}

	@Override
	public void onLoad() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object object, int tag) {
		PageResult<? extends HarvestInterface> result = (PageResult<? extends HarvestInterface>) object;
		// Any code other than "000000" counts as a failure, and its message is shown through
		// onFail.
		if (!"000000".equals(result.code)) {
			onFail(result.message, tag);
			return;
		}
		List<HarvestInterface> rows = new ArrayList<HarvestInterface>();
		if (result.result.list != null) {
			rows.addAll(result.result.list);
		}
		// The condition tests pos on every pass, so for other tabs the loop ends at once; drafts
		// get TYPE_CAOGAO for convert and the click handler.
		for (int i = 0; pos == 4 && i < rows.size(); i++) {
			((ArticleDetail) rows.get(i)).itemType = HarvestInterface.TYPE_CAOGAO;
		}
		if (page == 1) {
			adapter.setNewData(rows);
		} else {
			adapter.addData(rows);
		}
		// Example: with total 23 and 10 per page, page 2 leaves 20 rows and loading continues;
		// page 3 brings 23, so load-more ends and its end footer is hidden.
		if (adapter.getData().size() >= result.result.total) {
			adapter.loadMoreEnd(true);
		} else {
			adapter.loadMoreComplete();
		}
	}

	@Override
	public void onFail(String msg, int tag) {
		ToastUtil.showToast(getActivity(), msg);
		adapter.loadMoreComplete();
	}

	@Override
	public void onComplete() {
		// The no-data layout is installed once a request completes, and the adapter shows it only
		// while the list is empty.
		adapter.setEmptyView(R.layout.view_harvest_no_data);
	}

	/** The rows: articles (a draft says so) and contributions with their state. */
	private class HarvestAdapter extends BaseQuickAdapter<HarvestInterface, BaseViewHolder> {
		HarvestAdapter() {
			super(R.layout.adapter_harvest_item, null);
		}

		@Override
		protected void convert(BaseViewHolder helper, HarvestInterface item) {
			ImageView cover = helper.getView(R.id.image);
			if (item.getItemType() == HarvestInterface.TYPE_TOUGAO) {
				ContributeArticle c = (ContributeArticle) item;
				cover.setVisibility(View.GONE);
				helper.setText(R.id.title, c.title);
				helper.setText(R.id.time, new SimpleDateFormat("yyyy-MM-dd").format(c.publishdate));
				String state = c.status >= 0 && c.status < CONTRIBUTE_STATES.length ? CONTRIBUTE_STATES[c.status] : "";
				helper.setText(R.id.info, c.schoolname + " · " + c.categoryname + " · " + state
						+ (TextUtils.isEmpty(c.reason) ? "" : "：" + c.reason));
				return;
			}
			ArticleDetail d = (ArticleDetail) item;
			cover.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(d.getCover_image())) {
				Glide.with(mContext).load(R.drawable.default_btn).into(cover);
			} else {
				Glide.with(mContext).load(d.getCover_image()).into(cover);
			}
			helper.setText(R.id.title, d.getTitle());
			// updatetime holds seconds since the epoch and is multiplied by 1000 to give the
			// milliseconds that format expects, e.g. "1500000000" becomes 1500000000000; a
			// non-numeric value throws NumberFormatException.
			helper.setText(R.id.time, new SimpleDateFormat("yyyy-MM-dd").format(Long.parseLong(d.getUpdatetime()) * 1000L));
			if (item.getItemType() == HarvestInterface.TYPE_CAOGAO) {
				helper.setText(R.id.info, "草稿");
			} else {
				// Only the "mine" tab (pos 0) leaves out the author name.
				helper.setText(R.id.info, (pos == 0 ? "" : d.getUsername() + " · ") + "阅读 " + d.getView_count()
						+ " · 赞 " + d.getLike_count() + " · 评论 " + d.getComment_count());
			}
		}
	}
}
