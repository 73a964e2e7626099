/*
 * Shows one tab of a post's detail page (its forwards, comments or praises) as a list filled from
 * one comment request, and keeps that list in step with comments sent and deleted. newInstance
 * packs the tab index and the post into the arguments, onCreate reads them along with the stored
 * user, and onCreateView binds the views and calls init, which sends the request through the
 * presenter. The presenter's callback hands the JSON to deCodeComment, which loads the adapter. A
 * sent comment is parsed and inserted in place, and the delete sheet calls delComment, which
 * removes the matching rows. Both changes adjust spBean.commentNum and post spBean on the
 * EventBus.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.recast.widget.refreshlayout.OnRefreshListener;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;
import net.cylalix.app.eyu.ui.spatial.api.SpatailApi;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialCommentBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialCommentChildBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPraiseBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialRequestBean;
import net.cylalix.app.eyu.ui.spatial.presenter.SpatialHomeAdapterPresenter;
import net.cylalix.app.eyu.ui.tabspec.adapter.CommitAdapter;
import net.cylalix.app.eyu.ui.tabspec.bean.BaseCommit;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.UIHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own load-more and pull-to-refresh listener; pos picks the JSON key that
 * deCodeComment reads and, in DongTaiAdapter, the row layout.
 */
public class CommitFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_URL = "key_url";
    /**
     * Tab indices stored under "pos"; they equal the view types 0, 1 and 2 that DongTaiAdapter
     * registers.
     */
    public static final int POS_TAB0 = 0;//转发
    public static final int POS_TAB1 = 1;//评论
    public static final int POS_TAB2 = 2;//赞
    /**
     * Logged-in user read from app storage in onCreate; its person id goes into the comment
     * request and the delete call, and its session id into the delete call.
     */
    JyUser jyUser;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private int pos;
    Unbinder unbinder;
    CommitAdapter mAdapter;
    public SpatialHomeAdapterPresenter mSpatialHomeAdapterPresenter;
    /**
     * The adapter is built on this list, but deCodeComment hands the adapter a new list, so after
     * a load this holds only the top-level comments of the comments tab.
     */
    List<BaseCommit> commentList = new ArrayList<>();
    private int pageNum = 1;
    /**
     * The post being shown; commentList and commentNum are changed on this same object, and it is
     * posted on the EventBus after each change.
     */
    public SpatialBean spBean;

    /**
     * The "pos" and "spBean" keys must match what onCreate reads; pos should be one of the POS_TAB
     * values.
     */
    public static CommitFragment newInstance(int pos, SpatialBean spBean) {
        Bundle args = new Bundle();
        CommitFragment fragment = new CommitFragment();
        args.putInt("pos", pos);
        args.putSerializable("spBean", spBean);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The adapter is created only once, so a refresh reuses it and its load-more listener, and a
     * new view of this fragment gets it too. The presenter and the request are recreated on every
     * call.
     */
    private void init() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (mAdapter == null) {
            mAdapter = new CommitAdapter(CommitFragment.this, jyUser, commentList);
            recyclerView.setAdapter(mAdapter);
            mAdapter.bindToRecyclerView(recyclerView);
            mAdapter.setOnLoadMoreListener(CommitFragment.this, recyclerView);
        } else if (recyclerView.getAdapter() == null) {
            mAdapter.bindToRecyclerView(recyclerView);
        }
        mSpatialHomeAdapterPresenter = new SpatialHomeAdapterPresenter(new MyHomeAdapterPresenterCallback());
        // The paging arguments are fixed and the reply arrives in MyHomeAdapterPresenterCallback;
        // spBean and jyUser must already be set by onCreate, or this line throws.
        mSpatialHomeAdapterPresenter.getComment(spBean.id, "1", "1", "100", "2", jyUser.getPersonid());
    }

    //解析 评论 相关数据
    private void deCodeComment(String result) {
        try {
            JSONObject object = new JSONObject(result);
            // the tab's own list (the 转发 and 赞 tabs showed the comments)
            String comment = object.optString(pos == POS_TAB0 ? "forward" : pos == POS_TAB2 ? "praise" : "comment");
            // The value is itself a JSON string; if it cannot be parsed, the catch leaves the
            // adapter data as it was and only loadMoreEnd runs.
            JSONObject cmObject = new JSONObject(comment);
            // count is checked only on the comments tab.
            int count = cmObject.optInt("count");
            // a refresh starts over (it appended to the rows of the last load)
            commentList.clear();
            ArrayList<BaseCommit> datas = new ArrayList<>();
            // The forward and praise tabs both parse their list as SpatialPraiseBean rows,
            // whatever count says.
            if (pos != POS_TAB1) {
                datas.addAll(SpatialPraiseBean.paserList(cmObject.optJSONArray("list")));
            } else if (count > 0) {
                commentList.addAll(SpatialCommentBean.paserList(cmObject.optJSONArray("list")));
                // Flattens each comment followed by its replies: comments A (replies a1, a2) and B
                // give the rows A, a1, a2, B. onSendCommentSuccessed relies on this order to place
                // a new reply.
                for (int i = 0; i < commentList.size(); i++) {
                    SpatialCommentBean item = (SpatialCommentBean) commentList.get(i);
                    datas.add(item);
                    List<SpatialCommentChildBean> lists = item.replies;
                    if (lists != null && lists.size() > 0) {
                        datas.addAll(lists);
                    }
                }
            }
            // also when none are left
            mAdapter.setNewData(datas);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after a parse error too, so the list never waits for another page; true hides the
        // end-of-list footer.
        mAdapter.loadMoreEnd(true);
    }


    /**
     * A multi-type adapter whose view type is the tab index. Case 0 binds nothing, case 1 binds a
     * comment's avatar, name, content and time, and case 2 binds a praiser's avatar and name.
     */
    private class DongTaiAdapter extends BaseQuickAdapter<BaseCommit, BaseViewHolder> {
        @Override
        protected void convert(BaseViewHolder helper, BaseCommit item) {
            switch (helper.getItemViewType()) {
                case 0://转发
                    break;
                case 1://评论
                    SpatialCommentBean scb = (SpatialCommentBean) item;
                    // The avatar URL is the head-query address followed by the user id;
                    // DiskCacheStrategy.ALL keeps both the source image and the resized image on
                    // disk.
                    Glide.with(getActivity())
                            .load(HttpActions.QUERYHEADBYID + scb.userId)
                            .diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView) helper.getView(R.id.iv_head));
                    // Fields that TextUtil reports as empty are overwritten on the bean itself
                    // with an empty string, so the bean changes as well as the view.
                    if (TextUtil.isEmpty(scb.userName)) {
                        scb.userName = "";
                    }
                    helper.setText(R.id.tv_name, scb.userName);
                    if (TextUtil.isEmpty(scb.content)) {
                        scb.content = "";
                    }
                    helper.setText(R.id.tv_content, scb.content);
                    if (TextUtil.isEmpty(scb.pubDate)) {
                        scb.pubDate = "";
                    }
                    helper.setText(R.id.tv_time, scb.pubDate);
                    break;
                case 2://赞
                    SpatialPraiseBean spb = (SpatialPraiseBean) item;
                    Glide.with(getActivity())
                            .load(HttpActions.QUERYHEADBYID + spb.userId)
                            .diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView) helper.getView(R.id.iv_head));
                    if (TextUtil.isEmpty(spb.userName)) {
                        spb.userName = "";
                    }
                    helper.setText(R.id.tv_name, spb.userName);
                    break;
            }
        }

        public DongTaiAdapter(@Nullable List<BaseCommit> data) {
            super(data);
            setMultiTypeDelegate(new MultiTypeDelegate<BaseCommit>() {
                @Override
                protected int getItemType(BaseCommit entity) {
                    // every item uses the layout of the current tab
                    return pos;
                }
            });

            //绑定对应的type布局
            getMultiTypeDelegate()
                    .registerItemType(0, R.layout.item_dt_zf)
                    .registerItemType(1, R.layout.item_dt_pl)
                    .registerItemType(2, R.layout.item_dt_zan);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Requires the arguments set by newInstance; without them getArguments() is null and this
        // line throws.
        pos = bundle.getInt("pos");
        // init reads this user's person id, so an entry must be stored under "eyu.user" before the
        // view is created.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        spBean = (SpatialBean) bundle.getSerializable("spBean");
    }

    private void initDatas() {
        init();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the view bindings made in onCreateView.
        unbinder.unbind();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_commit, container, false);
        // Binding must come before initDatas, because init uses the bound recyclerView.
        unbinder = ButterKnife.bind(this, view);
        // Each new view sends a fresh request, so coming back to this fragment reloads the list.
        initDatas();
        return view;
    }

    @Override
    public void onLoadMoreRequested() {
        switch (pos) {
            case POS_TAB0:
                break;
            case POS_TAB1:
                break;
            case POS_TAB2:
                break;
        }
    }

    @Override
    public void onRefresh(SwipeRefreshLayout refreshlayout) {
        // Pull-to-refresh reruns init: the adapter is kept and deCodeComment replaces its data.
        initDatas();
    }

    /**
     * Receives the presenter's results for this fragment; only comment-load success and the two
     * comment-send results do anything here.
     */
    class MyHomeAdapterPresenterCallback implements SpatialHomeAdapterPresenter.HomeAdapterPresenterCallback {

        @Override
        public void onGetCommentStarted() {

        }

        @Override
        public void onGetCommentSuccessed(String result) {
            deCodeComment(result);
            // The empty view is added only once and only on the comments tab. Tapping it clicks
            // the activity's tv_pl view, whose listener DongTDetailActivity_ViewBinding routes to
            // onViewClick.
            if (pos == POS_TAB1 && mAdapter.getEmptyView() == null) {
                mAdapter.setEmptyView(EmptyViewUtil.createListTextEmptyView(getActivity(), "暂无评论，点击立即评论"));
                mAdapter.setHeaderAndEmpty(true);
                mAdapter.getEmptyView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((DongTDetailActivity)getActivity()).findViewById(R.id.tv_pl).performClick();
                    }
                });
            }
        }

        @Override
        public void onGetCommentFailed(String errorMessage) {

        }
        @Override
        public void onSendPraiseStarted(SpatialBean bean) {

        }

        @Override
        public void onSendPraiseSuccessed(SpatialBean bean) {

        }

        @Override
        public void onSendPraiseFailed(SpatialBean bean, String errorMessage) {

        }

        @Override
        public void onCancelPraiseEnd() {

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
        public void onSendForwardSuccessed() {

        }

        @Override
        public void onSendForwardFailed(String message) {

        }

        @Override
        public void onSendCommentStarted(String content) {

        }

        @Override
        public void onSendCommentSuccessed(String content, String json) {
            //向comment list增加一项
            SpatialBean bean = spBean;
            // The new comment and, for a reply, the child bean are both parsed from the same JSON.
            SpatialCommentBean tempCommentBean = SpatialCommentBean.paserBean(json);
            // Recorded on the shared post, so receivers of the EventBus post below see the new
            // comment.
            bean.commentList.add(tempCommentBean);
            List<BaseCommit> lists = mAdapter.getData();
            // A startid other than "0" marks a reply to the row whose id equals startid; "0" means
            // a top-level comment, which goes to the top.
            if (!tempCommentBean.startid.equals("0")) {
                SpatialCommentChildBean tempCommentChildBean = SpatialCommentChildBean.paserBean(json);
                int startId = 0;
                int endId = 0;
                boolean hasFind = false;
                // Finds the parent row, then the next row that is not a reply, and inserts before
                // it, which is after the parent's existing replies. For example, with rows A, a1,
                // B and startid A: startId=0; at i=1 a1 is a reply, so endId stays 0; at i=2 B
                // sets endId=2, the loop breaks, and the reply lands at index 2.
                for(int i=0;i<lists.size();i++){
                    if(tempCommentChildBean.startid.equals(lists.get(i).getId())){
                        startId = i;
                        hasFind = true;
                        continue;
                    }
                    if(!(lists.get(i) instanceof SpatialCommentChildBean)){
                        endId = i;
                    }
                    if(endId>startId&&hasFind){
                        break;
                    }
                }
                // When no top-level row follows the parent, endId stays at or below startId and
                // the reply is appended at the end.
                if(endId<=startId){
                    //未找到末尾标志  默认为最后
                    endId = lists.size();
                }
                lists.add(endId,tempCommentChildBean);
            } else {
                lists.add(0,tempCommentBean);
            }
            // The whole list is redrawn because rows were inserted straight into the adapter's
            // data list.
            mAdapter.notifyDataSetChanged();
            // Other screens learn the new count only through the EventBus post of spBean.
            spBean.commentNum++;
            EventBus.getDefault().post(spBean);
            mAdapter.loadMoreEnd(true);
        }

        @Override
        public void onSendCommentFailed(String content, String errorMessage) {
            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Only opens the confirmation sheet; the delete request is sent when its delete button is
     * tapped.
     */
    public void OnDelComment(final SpatialCommentChildBean spatialCommentBean) {
        showDelSheet(spatialCommentBean);
    }

    private void showDelSheet(final SpatialCommentChildBean spatialCommentBean) {
        final Dialog dlg = new Dialog(getActivity(), R.style.ActionSheet);
        LinearLayout layout = (LinearLayout) ((LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.actionsheet_for_comment_del, null);
        // A minimum width far above any screen width stretches the sheet across the whole window.
        layout.setMinimumWidth(10000);
        Button classrecDel = (Button) layout.findViewById(R.id.classrec_del);
        Button classrecCancel = (Button) layout.findViewById(R.id.classrec_cancel);
        classrecDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the delete for this row's id and closes the sheet without waiting for the
                // server's answer.
                delComment(jyUser.getPersonid(),spatialCommentBean.id,jyUser.getUsessionid());
                dlg.dismiss();
            }
        });

        classrecCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        // Bottom gravity pins the sheet to the foot of the screen; the attributes are applied
        // before the content is set and the dialog is shown.
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(layout);
        dlg.show();
    }


    /**
     * Deletes one comment on the server. On the success code, it removes every row with that id
     * from the adapter data and lowers commentNum by one.
     */
    public void delComment(String userid,String id,String usessionid) {
        SpatailApi api = new SpatailApi();
        api.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                // This progress dialog is dismissed in OnEnd and in OnError.
                UIHelper.showDialog(getActivity(), "删除中...");
            }

            @Override
            public void OnEnd(String result) {
                try {
                    UIHelper.dismissdialog();
                    SpatialRequestBean requestBean = SpatialRequestBean.paserBean(result);
                    // Only the response code "000000" removes rows; any other code shows the
                    // server's message and leaves the list unchanged.
                    if (requestBean.code.equals("000000")) {
                        List<BaseCommit> commits = mAdapter.getData();
                        // The i-- keeps the index on the row that moved into the removed slot, so
                        // adjacent rows with the same id are all removed.
                        for (int i = 0; i < commits.size(); i++) {
                            if (commits.get(i).getId().equals(id)) {
                                commits.remove(i);
                                i--;
                            }
                        }
                        // Lowered by exactly one, however many rows matched.
                        spBean.commentNum--;
                        EventBus.getDefault().post(spBean);
                        mAdapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(getActivity(), requestBean.message, Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void OnError(String error) {
                UIHelper.dismissdialog();
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            }
        });
        api.delComment(userid,id,usessionid);
    }
}
