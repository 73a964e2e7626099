/*
 * Runs a keyword search over articles and shows the results in a list that loads further pages as
 * it scrolls. Submitting the search field resets to page 1, stores the keyword and calls load,
 * which builds the request from the stored user and token and hands it to the presenter. The
 * presenter answers through onSuccess or onFail, followed by onComplete. The callbacks share
 * pageNum, totalPageCount and details: load-more raises pageNum before asking, a failed or
 * rejected page lowers it again, and setRefreshComplete compares the two counters to decide
 * whether more pages remain.
 */
package net.cylalix.app.eyu.ui.article;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.article.adapter.ArticleSearchAdapter;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.article.moudle.ArticleListResult;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.article.view.IArticleView;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

public class SearchArticleActivity extends BaseArticleActivity implements IArticleView, TextWatcher, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.clear)
    ImageView clear;
    @BindView(R.id.search)
    EditText search;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    /**
     * The page number starts at 1 and is raised before each load-more request.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Stays 0 until the first good result, so a load-more before then finds page 2 above it and
     * sends nothing.
     */
    private int totalPageCount;
    /** The keyword of the search made; later pages are asked for it. */
    private String keyword = "";
    ArticleSearchAdapter adapter;
    JyUser jyUser;

    /**
     * Holds the same rows as the adapter, appended page by page, so an item click can read the
     * article id and platform code by position.
     */
    private List<ArticleDetail> details = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_article);
        UmengEvent.addArticleResultEvent(this, "action_article_result_search");
        ButterKnife.bind(this);
        // load reads this user's person id, so a search needs a user to be stored under this key.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        search.addTextChangedListener(this);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ArticleSearchAdapter(R.layout.adapter_article_search_item, details);
        adapter.bindToRecyclerView(recycler);
        adapter.setOnLoadMoreListener(this, recycler);
        search.setFocusable(true);
        search.requestFocus();
        KeyboardUtils.showSoftInput(search);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ArticleDetailActivity.launchSelf(SearchArticleActivity.this, details.get(position).getId(), details.get(position).getPlatformCode());
            }
        });
    }

    @OnClick({R.id.cancel, R.id.clear})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                KeyboardUtils.hideSoftInput(search);
                finish();
                break;
            case R.id.clear:
                // Setting empty text also runs afterTextChanged, which hides the clear icon; the
                // old rows and page counters stay until the next search.
                search.setText("");
                recycler.setVisibility(View.GONE);
                break;
        }
    }

    @OnEditorAction(R.id.search)
    public boolean onEditorAction(){
        // Empty text only shows a toast and sends nothing; true is returned in both cases, so the
        // editor action is consumed.
        if (TextUtils.isEmpty(search.getText().toString())) {
            ToastUtil.showToast(this, "请输入搜索内容");
        } else {
            KeyboardUtils.hideSoftInput(search);
            // The page is reset before loading so that onSuccess takes its first-page branch and
            // replaces the old results.
            pageNum = 1;
            keyword = search.getText().toString();
            load();
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtil.isEmpty(s.toString())) {
            clear.setVisibility(View.GONE);
        } else {
            clear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @NonNull
    public ArticlePresenter createPresenter() {
        return new ArticlePresenter(this);
    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onSuccess(Object object, int tag) {
        if (object != null && object instanceof ArticleListResult) {
            ArticleListResult articleListResult = (ArticleListResult) object;
            // Only this result code updates the list; any other response resets the load state,
            // and a further page not had is asked for again by the next load-more, as after a
            // failure.
            if ("000000".equals(articleListResult.code)) {
                List<ArticleDetail> datas = articleListResult.result.list;
                // For example, a total of 23 with a page size of 10 gives ceil(2.3) = 3 pages.
                totalPageCount = (int) Math.ceil((double) articleListResult.result.total / (double) pageSize);
                // The highlight uses the keyword searched.
                adapter.setKeyword(keyword);
                // A first page clears details and replaces the adapter data; later pages are
                // appended to both.
                if (pageNum == 1) {
                    details.clear();
                    adapter.setNewData(datas);
                } else {
                    adapter.addData(datas);
                }
                // details grows only when the page carries a list.
                if (datas != null) {
                    details.addAll(datas);
                }
                recycler.setVisibility(View.VISIBLE);
            } else if (pageNum > 1) {
                pageNum--;
            }
        }
        // Runs for every response, including those that are not a list result, so the load-more
        // footer is always settled.
        setRefreshComplete();
    }

    @Override
    public void onFail(String msg, int tag) {
        // Undoes the raise from onLoadMoreRequested so the same page is asked for again; page 1
        // never drops below 1.
        if (pageNum > 1) {
            pageNum--;
        }
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void onComplete() {
        adapter.loadMoreComplete();
        // This view is shown while the adapter has no rows.
        adapter.setEmptyView(R.layout.view_search_no_data);
    }

    /**
     * 加载数据
     */
    private void load() {
        HashMap<String, Object> arg=new HashMap<>();
        arg.put("userid", jyUser.getPersonid());
        // The token is stored under the person id plus a suffix; an empty string is sent when none
        // is stored.
        arg.put("access_token",EyuPreference.I().getString(jyUser.getPersonid()+"_space_token",""));
        arg.put("pagesize", pageSize);
        arg.put("page", pageNum);
        arg.put("keyword", keyword);
        getPresenter().searchArticleList(arg, 30);
    }

    @Override
    public void onLoadMoreRequested() {
        // For example, after 3 of 3 pages pageNum becomes 4, which is above the count, so no
        // request is sent and loading is ended.
        pageNum++;
        if (pageNum > totalPageCount) {
            setRefreshComplete();
        } else {
            load();
        }
    }

    /**
     * @description: 重置加载状态
     */
    protected void setRefreshComplete() {
        if (adapter != null) {
            if (adapter.isLoading()) {
                // During a load, an empty list or a page past the last one ends load-more for
                // good; otherwise the current load is marked done so the next scroll can ask
                // again.
                if (EmptyUtils.isEmpty(adapter.getData()) || pageNum > totalPageCount) {
                    adapter.loadMoreEnd(true);
                } else {
                    adapter.loadMoreComplete();
                }
            } else {
                // When no load is running, load-more stays enabled only while pageNum is at or
                // below the page count.
                adapter.setEnableLoadMore(pageNum > totalPageCount ? false : true);
            }
        }
    }
}
