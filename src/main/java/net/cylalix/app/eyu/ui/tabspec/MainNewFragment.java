/*
 * Runs the home tab. It shows a header with the user's avatar, name, level and a row of counter
 * tiles, then an ad banner, then a four-column grid of app entries. enterX5Broaser routes each
 * grid tap to a native screen, to an installed external app, or to a web page opened after
 * fetching a sign-on ticket. onActivityCreated binds views, subscribes to EventBus and calls
 * initUI, which picks one of two counter rows by user type; onResume then refreshes the counters
 * and calls loadData, which shows cached apps first and replaces them with the server list.
 * myChannels and allList are shared by the loaders, the EventBus handlers and the adapter, which
 * reads each entry's content field to decide whether its badge shows.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.MobClass;
import com.blankj.utilcode.util.EmptyUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dtr.zbar.scanqr.CaptureZbarActivity;
import com.cylalix.app.educloud.EduCloudActivity;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;

import de.greenrobot.event.EventBus;

import edu.whty.net.article.tools.DialogUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.im.task.MsgGroupTask;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.manager.JyUserPaserManager;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.addressbook.AddContactActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.addressbook.SearchForMessageActivity;
import net.cylalix.app.eyu.ui.addressbook.SelectManager;
import net.cylalix.app.eyu.ui.app.NoticeResultActivity;
import net.cylalix.app.eyu.ui.archives.ArchivesActivity;
import net.cylalix.app.eyu.ui.article.ArticleDetailActivity;
import net.cylalix.app.eyu.ui.article.api.SpatailApi;
import net.cylalix.app.eyu.ui.article.moudle.AdmireRequest;
import net.cylalix.app.eyu.ui.classrecords.ClassRecordsActivity;
import net.cylalix.app.eyu.ui.contact.ContactActivity;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.message.DiscoveryNotifyCenterActivity;
import net.cylalix.app.eyu.ui.message.NotifyCenterActivity;
import net.cylalix.app.eyu.ui.message.adapter.PopAdapter;
import net.cylalix.app.eyu.ui.netdisk.NetdiskMainActivity;
import net.cylalix.app.eyu.ui.settings.SettingPreviewH5Activity;
import net.cylalix.app.eyu.ui.settings.UserInfoActivity;
import net.cylalix.app.eyu.ui.tabspec.bean.CommonBean;
import net.cylalix.app.eyu.ui.tabspec.bean.DataFactory;
import net.cylalix.app.eyu.ui.tabspec.bean.MainAppResponse;
import net.cylalix.app.eyu.ui.tabspec.bean.MyChannel;
import net.cylalix.app.eyu.ui.tabspec.bean.RedFlower;
import net.cylalix.app.eyu.ui.tabspec.bean.UserLevel;
import net.cylalix.app.eyu.ui.tabspec.channellib.ChannelHelepr;
import net.cylalix.app.eyu.ui.tabspec.flow.AutoVerticalViewView;
import net.cylalix.app.eyu.ui.tabspec.views.AdView;
import net.cylalix.app.eyu.ui.work.ErrorNoteActivity;
import net.cylalix.app.eyu.ui.work.WorkListStudentActivity;
import net.cylalix.app.eyu.ui.work.WorkTeacherHomeActivity;
import net.cylalix.app.eyu.util.NetUtil;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ChannelHelepr's refresh callback, so the helper created in initUI can push cached
 * channel changes back through updateData.
 */
public class MainNewFragment extends Fragment implements
        ChannelHelepr.ChannelDataRefreshListenter {

    @BindView(R.id.ll_student_trip)
    LinearLayout llStudentTrip;
    @BindView(R.id.tv_all_dy_st)
    TextView tvAllDySt;
    @BindView(R.id.tv_all_jyph_st)
    TextView tvAllJyphSt;
    @BindView(R.id.tv_count_yb_st)
    TextView tvCountYbSt;
    @BindView(R.id.rl_main_yb_st)
    RelativeLayout rlMainYbSt;
    @BindView(R.id.tv_count_jyph_st)
    TextView tvCountJyphSt;
    @BindView(R.id.rl_main_jyph_st)
    RelativeLayout rlMainJyphSt;
    @BindView(R.id.tv_count_yxl_st)
    TextView tvCountYxlSt;
    @BindView(R.id.tv_all_yxl_st)
    TextView tvAllYxlSt;
    @BindView(R.id.rl_main_yxl_st)
    RelativeLayout rlMainYxlSt;
    @BindView(R.id.tv_all_yb_st)
    TextView tvAllYbSt;
    @BindView(R.id.tv_count_dy_st)
    TextView tvCountDySt;
    @BindView(R.id.rl_main_dy_st)
    RelativeLayout rlMainDySt;
    @BindView(R.id.ll_teacher_trip)
    LinearLayout llTeacherTrip;
    @BindView(R.id.rl_main_jyph)
    RelativeLayout rlMainJyph;
    @BindView(R.id.rl_main_yxl)
    RelativeLayout rlMainYxl;
    @BindView(R.id.rl_main_yb)
    RelativeLayout rlMainYb;
    @BindView(R.id.rl_main_dy)
    RelativeLayout rlMainDy;

    /**
     * Inflated once and reused by onCreateView, so the same view tree, with its adapter and grid
     * state, is returned each time the fragment's view is rebuilt.
     */
    private View rootView;
    @BindView(R.id.recycler)
    RecyclerView recyclerView;

    @BindView(R.id.tv_level)
    TextView tv_level;

    @BindView(R.id.home_btn_add)
    ImageView rightBtn;

    @BindView(R.id.iv_photo)
    ImageView iv_photo;

    @BindView(R.id.tv_name)
    TextView name;

    @BindView(R.id.tv_count_jyph)
    TextView tvCountJyph;
    @BindView(R.id.tv_count_yb)
    TextView tvCountYb;
    @BindView(R.id.tv_all_jyph)
    TextView tv_all_jyph;

    @BindView(R.id.tv_all_yxl)
    TextView tvAllYxl;

    @BindView(R.id.tv_all_yb)
    TextView tv_all_yb;

    @BindView(R.id.tv_count_dy)
    TextView tv_count_dy;
    @BindView(R.id.tv_all_dy)
    TextView tv_all_dy;
    @BindView(R.id.tv_count_yxl)
    TextView tvCountYxl;


    @BindView(R.id.ll_name)
    LinearLayout llName;
    @BindView(R.id.iv_notice)
    ImageView ivNotice;
    @BindView(R.id.iv_bt_all)
    ImageView ivBtAll;
    @BindView(R.id.tv_num)
    TextView tvNum;

    /**
     * Looked up by hand in initUI from the same id that tvNum is bound to.
     */
    TextView tv_num;

    /**
     * Holds the plus-button menu. initFilterMenu dismisses any previous popup before replacing it,
     * and the item-click, key and touch handlers dismiss it too.
     */
    PopupWindow mFilterPopupWindow;

    @BindView(R.id.banner)
    AdView adView;

    @BindView(R.id.ll_photo)
    RelativeLayout llPhoto;

    @BindView(R.id.flow)
    AutoVerticalViewView flowView;

    /**
     * Entries shown in the grid, held by the adapter itself. Every loader clears and refills this
     * same list in place and appends allChannel when it is missing, so the adapter never needs a
     * new list, only notifyDataSetChanged.
     */
    ArrayList<MyChannel> myChannels = new ArrayList<>();
    /**
     * Every app from the last cache read or server answer, before filtering down to the shown
     * channels. It is handed to AppManagerActivity and is where badge content is written and
     * cleared.
     */
    ArrayList<MyChannel> allList = new ArrayList<>();
    CostomAdapter adapter;
    /**
     * Supplies the cached channel list and filters allList down to the channels that should be
     * shown.
     */
    ChannelHelepr dataHelepr;

    /**
     * The fixed entry from DataFactory.getAllItem that is kept in myChannels. The contains checks
     * use equals, so repeated reloads append it only when it is not already there.
     */
    MyChannel allChannel;
    boolean hasRefresh = false;
    /**
     * Set only when the ad request answers with a success code. Until then every onResume repeats
     * both the ad request and loadApp.
     */
    boolean hasLoad = false;
    /**
     * Set when a badge is cleared by a tap. onPause redraws the grid once and then resets the
     * flag.
     */
    boolean shoudUpdate = false;
    /**
     * Preference key prefix. The user's person id is appended, so each account keeps its own
     * daily-question timestamp.
     */
    public static final String DAY_WORK = "day_work";
    /**
     * Request code passed to requestPermissions. The success and failure callbacks check it to
     * decide whether to open the scanner or show the camera toast.
     */
    public static final int PERMISSION_REQUESTCODE_CAMERA_SAN = 100;

    /**
     * unbinder comes from the binding in onActivityCreated and is released in onDestroy. unbinder1
     * comes from onCreateView and is released in onDestroyView.
     */
    Unbinder unbinder, unbinder1;
    private MainActivity mainActivity;

    private JyUser jyUser;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a MainActivity; any other host makes this cast throw
        // ClassCastException.
        mainActivity = (MainActivity) getActivity();
        //订阅Event消息
        // a new view of this fragment comes here again, still registered until onDestroy
        if (!EventBus.getDefault().isRegistered(this)) {
            // Registering a subscriber that is already registered makes EventBus throw, hence the
            // guard.
            EventBus.getDefault().register(this);
        }
        unbinder = ButterKnife.bind(this, getView());
        // Keeps the banner at a 375:170 aspect ratio on every layout pass. For a width of 1080 px
        // the integer arithmetic gives 1080*170/375 = 489 px.
        adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams lp = adView.getLayoutParams();
                lp.height = adView.getWidth() * 170 / 375;
            }
        });
        initUI();
        // Starts the group-message check in the background; GroupListTask limits it to once every
        // ten minutes.
        new GroupListTask().execute();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated with a null root, so no layout params from the container are applied to the
            // top view.
            rootView = inflater.inflate(R.layout.fragment_mainnew, null);
        }
        // A view can have only one parent, so the cached rootView is detached from its old
        // container before it is returned. Returning it while still attached would make the
        // framework throw IllegalStateException when adding it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        unbinder1 = ButterKnife.bind(this, rootView);

        return rootView;
    }

    /**
     * Banner fallback: a list holding one empty AdBean. It is used when the ad request fails or
     * returns nothing, so the banner still receives data.
     */
    private ArrayList<AdBean> initBannerDater() {
        ArrayList<AdBean> beens = new ArrayList<>();
        beens.add(new AdBean());
        return beens;
    }

    private void initUI() {
        jyUser = ((MainActivity) getActivity()).getJyUser();
        // Four columns. The adapter is built on the myChannels list itself, so later in-place
        // changes to that list only need notifyDataSetChanged.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CostomAdapter(R.layout.item_maingride, myChannels);
        recyclerView.setAdapter(adapter);
        recyclerView.setLongClickable(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        allChannel = DataFactory.getAllItem();

        dataHelepr = new ChannelHelepr(getActivity(), this, jyUser);
        tv_num = (TextView) getView().findViewById(R.id.tv_num);

        getView().findViewById(R.id.iv_notice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EyuPreference.I().putBoolean("NOTI_NUM_ISSHOW", false);
                Intent intent = new Intent(getActivity(), NotifyCenterActivity.class);
                startActivity(intent);
            }


        });

        getView().findViewById(R.id.iv_bt_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the full app list to the app manager screen, not just the entries shown in
                // the grid.
                AppManagerActivity.enterIn(getActivity(), allList);
            }
        });

        getView().findViewById(R.id.ll_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                startActivity(intent);
            }
        });

        getView().findViewById(R.id.ll_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                startActivity(intent);
            }
        });

        getView().findViewById(R.id.home_btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchForMessageActivity.class);
                startActivity(intent);
            }
        });

        getView().findViewById(R.id.home_btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built 200 ms after the tap, and a new popup is created on each tap.
                getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initFilterMenu();
                    }
                }, 200);
            }
        });

        // User types "0" and "2" get the student-style row, which shows level, the daily-question
        // point and the message counter; every other type gets the teacher row. The two rows use
        // different views, so several later updates write to both sets of views.
        if ("0".equals(jyUser.getUsertype()) || "2".equals(jyUser.getUsertype())) {
            llStudentTrip.setVisibility(View.VISIBLE);
            getUserLevel();
            showDayWorkRedPoint();
            DataFactory.setTextNum(tvAllJyphSt, tvCountJyphSt);
        } else {
            llTeacherTrip.setVisibility(View.VISIBLE);
            DataFactory.setTextNum(tv_all_dy, tv_count_dy);
        }

        getUserLevel();

    }


    /**
     * EventBus delivers every posted Bundle here on the main thread, and the first matching branch
     * wins. "updateApp" reloads the app list from the server, while "native_820" or homeMsg
     * re-reads badges for both lists. History tables, inserts, group broadcasts with action 1 or
     * 2, exist_group, and pushes for the history or homework tables refresh the message counters
     * through DataFactory.setTextNum. The shadow Bundles this fragment posts itself also arrive
     * here and match no branch.
     */
    public void onEventMainThread(Bundle bundle) {
        String operate = bundle.getString("operate");
        String table = bundle.getString("table");
        String broadcast = bundle.getString("broadcast");
        boolean homeMsg = bundle.getBoolean("homeMsg", false);
        if ("updateApp".equals(operate)) {
            // Same rebuild as the server step of loadApp, but without setting hasRefresh. An empty
            // or missing microappList leaves both lists as they were.
            DataFactory.getMainData(mainActivity, jyUser, new BaseSubscriber<MainAppResponse>() {
                @Override
                public void doOnNext(MainAppResponse result) {
                    if (result != null && result.microappList != null && result.microappList.size() > 0) {
                        myChannels.clear();
                        allList.clear();
                        allList.addAll(result.microappList);
                        getNewMessage(allList);
                        myChannels.addAll(dataHelepr.getShowChannels(allList));
                        if (!myChannels.contains(allChannel)) {
                            myChannels.add(allChannel);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        } else if ("native_820".equals(operate) || homeMsg) {
            getNewMessage(myChannels);
            getNewMessage(allList);
            adapter.notifyDataSetChanged();
        } else if (!TextUtils.isEmpty(operate) && !TextUtils.isEmpty(table) && "history".equals(table)) {
            DataFactory.setTextNum(tvAllJyphSt, tvCountJyphSt);

            DataFactory.setTextNum(tv_all_dy, tv_count_dy);
        } else if (!TextUtils.isEmpty(operate) && "insertOrReplace".equals(operate)) {
            DataFactory.setTextNum(tvAllJyphSt, tvCountJyphSt);
            DataFactory.setTextNum(tv_all_dy, tv_count_dy);
        } else if (!TextUtils.isEmpty(broadcast) && broadcast.equals("net.cylalix.app.eyu.broadcast.Group")) {
            // A missing action reads as -1 and refreshes nothing.
            int action = bundle.getInt("action", -1);
            if (action == 2 || action == 1) {
                DataFactory.setTextNum(tvAllJyphSt, tvCountJyphSt);
                DataFactory.setTextNum(tv_all_dy, tv_count_dy);

            }
        } else if (!TextUtils.isEmpty(broadcast) && "exist_group".equals(broadcast)) {
            DataFactory.setTextNum(tvAllJyphSt, tvCountJyphSt);
            DataFactory.setTextNum(tv_all_dy, tv_count_dy);

        } else if (!TextUtils.isEmpty(broadcast) && broadcast.equals("net.cylalix.app.eyu.broadcast.MsgPush")) {
            if (!TextUtils.isEmpty(table) && "history".equals(table)) {
                DataFactory.setTextNum(tvAllJyphSt, tvCountJyphSt);
                DataFactory.setTextNum(tv_all_dy, tv_count_dy);
            }
            if (!TextUtils.isEmpty(table) && "homework".equals(table)) {
                DataFactory.setTextNum(tvAllJyphSt, tvCountJyphSt);
                DataFactory.setTextNum(tv_all_dy, tv_count_dy);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the avatar on every resume without Glide's memory cache, so a bitmap held in
        // memory from an earlier load is not reused.
        Glide.with(this)
                .load(AddressBookUtil.getUserIconUrl(jyUser)) // 设置图片url地址
                .skipMemoryCache(true)
                .dontAnimate()
                .into(iv_photo);

        if (jyUser != null && !TextUtil.isEmpty(jyUser.getName())) {
            name.setText(jyUser.getName() + "");
        }

        // The coin request always uses the logged-in person id, even for parents, unlike
        // getFlowerCount, which switches to a child.
        AdmireRequest request = new AdmireRequest();
        request.userId = jyUser.getPersonid();

        getUserCoin(request);
        // Same user-type split as initUI. The student-style row also refreshes flowers, the
        // daily-question point and the homework count.
        if ("0".equals(jyUser.getUsertype()) || "2".equals(jyUser.getUsertype())) {
            getFlowerCount();
            showDayWorkRedPoint();
            getPointExp();
            getWorkCount();//作业的数量数据来源
        } else {
            getPointExp();
        }

        // Does work only until an ad request has succeeded; see hasLoad.
        loadData();
    }
    private void getFlowerCount() {
        if (EmptyUtils.isEmpty(jyUser)) {
            return;
        }
        final HashMap<String, Object> requests = new HashMap<>();
        // Parents query a child's flowers: the first child with isChildIsSelect, or the first
        // child when none is selected. setChildData then mutates that parsed child. With no
        // children, a toast asks the user to add a student.
        if (UserType.PARENT.toString().equals(jyUser.getUsertype())) {
            List<JyUser> jyUsers = JyUserPaserManager.parser(jyUser.getChilds());
            if (jyUsers == null || jyUsers.size() == 0) {
                ToastUtil.showToast(getActivity(), "请您添加学生");
            } else {
                int cnt = jyUsers.size();
                JyUser childUser = jyUsers.get(0);
                for (int i = 0; i < cnt; i++) {
                    if (jyUsers.get(i).isChildIsSelect()) {
                        childUser = jyUsers.get(i);
                        break;
                    }
                }
                setChildData(childUser);
                requests.put("userid", childUser.getPersonid());
            }
        } else {
            requests.put("userid", jyUser.getPersonid());
        }
        HttpApi.Instanse().getFlowerService().getFlowerCount(requests).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<RedFlower>() {
                    @Override
                    public void doOnNext(RedFlower result) {
                        // The view check skips the update when the answer arrives after
                        // ButterKnife has unbound the fields and set them to null.
                        if (result != null && "000000".equals(result.code) && tvAllYxlSt != null) {
                            tvAllYxlSt.setText(result.data.sumFlower + "");
                        }
                    }
                });
    }


    /**
     * Sends the person id nested under a "params" map and writes result.data into the student
     * row's homework tile.
     */
    private void getWorkCount() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> requests = new HashMap<>();
        requests.put("personId",jyUser.getPersonid());
        params.put("params",requests);
        HttpApi.Instanse().getFlowerService().getWorkCount(params).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<CommonBean>() {
                    @Override
                    public void doOnNext(CommonBean result) {
                        if (result != null && "000000".equals(result.code) && tv_all_dy != null) {
                            tvAllDySt.setText(result.data+"");
                        }
                    }
                });

    }


    /**
     * Copies the platform and region codes from the logged-in parent onto the child and marks it
     * as a student, so a child parsed from getChilds carries the same context as the parent.
     */
    private void setChildData(JyUser childUser) {
        childUser.setPlatformCode(jyUser.getPlatformCode());
        childUser.setLoginPlatformCode(jyUser.getLoginPlatformCode());
        childUser.setUsertype(UserType.STUDENT.toString());
        childUser.setAreaCode(jyUser.getAreaCode());
        childUser.setCityCode(jyUser.getCityCode());
    }

    /**
     * Handles the counter tiles of both rows; ids ending in _st belong to the student-style row.
     */
    @OnClick({R.id.rl_main_jyph, R.id.rl_main_yxl, R.id.rl_main_yb, R.id.rl_main_dy, R.id.rl_main_jyph_st, R.id.rl_main_yxl_st, R.id.rl_main_yb_st, R.id.rl_main_dy_st})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_main_jyph:
                // experUrl is filled by getPointExp. Until that answer arrives, or when the value
                // does not start with "http", the tap does nothing; the "http" test also covers
                // https.
                if (!TextUtils.isEmpty(experUrl) && experUrl.startsWith("http")) {
                    Intent intent = new Intent(getActivity(), SettingPreviewH5Activity.class);
                    intent.putExtra("h5_url", experUrl);
                    intent.putExtra("isShowTitleBar", true);
                    startActivity(intent);
                    addThirdAppEvent(getActivity(), "经验值");
                }
                break;
            case R.id.rl_main_yxl:
                // enterU first fetches a sign-on ticket and opens the page only if the ticket
                // request succeeds.
                enterU(mainActivity, HttpActions.FORCE_URL, jyUser, true);
                addThirdAppEvent(getActivity(), "影响力");
                break;
            case R.id.rl_main_yb:
            case R.id.rl_main_yb_st:
                enterU(mainActivity, HttpActions.YUNBI_URL, jyUser, true);
                addThirdAppEvent(getActivity(), "云币");
                break;
            case R.id.rl_main_dy:
                DataFactory.setMessageRead();
                Intent in = new Intent(getActivity(), NotifyCenterActivity.class);
                startActivity(in);
                //  显示消息界面
                break;
            case R.id.rl_main_jyph_st:
                DataFactory.setMessageRead();
                Intent in2 = new Intent(getActivity(), NotifyCenterActivity.class);
                startActivity(in2);
                //  显示消息界面
                break;
            case R.id.rl_main_yxl_st:
                if (!EmptyUtils.isEmpty(jyUser.getAmsUrl())) {
                    // Ensures exactly one slash before the path: "host" and "host/" both become
                    // "host/".
                    String rhUrl = jyUser.getAmsUrl().endsWith("/") ? jyUser.getAmsUrl() : jyUser.getAmsUrl() + "/";
                    // The flower detail page takes the session id stored under usessionid as its u
                    // parameter.
                    rhUrl = rhUrl + "index.php?r=wap/ams/eavs/course/flowerdetail&u=" + EyuPreference.I().getString("usessionid", "");
                    if (UserType.PARENT.toString().equals(jyUser.getUsertype())) {
                        List<JyUser> jyUsers = JyUserPaserManager.parser(jyUser.getChilds());
                        if (jyUsers == null || jyUsers.size() == 0) {
                            ToastUtil.showToast(getActivity(), "请您添加学生");
                        } else {
                            int cnt = jyUsers.size();
                            // Same child pick as getFlowerCount. The URL then carries the child's
                            // id and name but the parent's user type.
                            JyUser childUser = jyUsers.get(0);
                            for (int i = 0; i < cnt; i++) {
                                if (jyUsers.get(i).isChildIsSelect()) {
                                    childUser = jyUsers.get(i);
                                    break;
                                }
                            }
                            setChildData(childUser);
                            rhUrl = rhUrl + "&personId=" + childUser.getPersonid() + "&" + "username=" + childUser.getName()+ "&"+"usertype=" + jyUser.getUsertype();
                            Intent intentParent = new Intent(mainActivity, X5BrowserActivity.class);
                            intentParent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intentParent.putExtra("url", rhUrl);
                            intentParent.putExtra("showTitle", true);
                            mainActivity.startActivity(intentParent);
                        }
                    } else {
                        rhUrl = rhUrl + "&personId=" + jyUser.getPersonid();
                        Intent intentParent = new Intent(mainActivity, X5BrowserActivity.class);
                        intentParent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentParent.putExtra("url", rhUrl);
                        intentParent.putExtra("showTitle", true);
                        mainActivity.startActivity(intentParent);
                    }

                    addThirdAppEvent(getActivity(), "红花");

                }

                break;
            case R.id.rl_main_dy_st:
                // The question page is the user's AMS address plus a fixed suffix. Opening it
                // records the next midnight, so the point stays hidden for the rest of the day.
                enterU(mainActivity, jyUser.getAmsUrl() + HttpActions.DAY_WORK_Suffix, jyUser, true);
                addThirdAppEvent(getActivity(), "每日一题");
                setDayWorkRedPoint();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder1.unbind();
    }

    /**
     * Stores the start of the next day. Setting HOUR_OF_DAY to 24 on a lenient Calendar rolls
     * over, so a tap at 15:30 stores the following 00:00:00.000. showDayWorkRedPoint compares the
     * current time against this value, so the point returns after midnight.
     */
    public void setDayWorkRedPoint() {
        Calendar cal = Calendar.getInstance();//使用日历类
        cal.set(Calendar.HOUR_OF_DAY, 24);//小时
        cal.set(Calendar.SECOND, 0);//秒
        cal.set(Calendar.MINUTE, 0);//分
        cal.set(Calendar.MILLISECOND, 0);
        PreferencesUtil.setLongData(getActivity(), DAY_WORK + jyUser.getPersonid(), cal.getTimeInMillis());
        // The point is hidden one second after the tap, not at once.
        tvCountDySt.postDelayed(new Runnable() {
            @Override
            public void run() {
                tvCountDySt.setVisibility(View.INVISIBLE);
            }
        }, 1000);
    }

    /**
     * Shows the point once the current time has passed the next-midnight value written by
     * setDayWorkRedPoint under this user's key.
     */
    public void showDayWorkRedPoint() {
        long dayWork = PreferencesUtil.getLongData(getActivity(), DAY_WORK + jyUser.getPersonid());
        Calendar cur = Calendar.getInstance();
        long curTime = cur.getTimeInMillis();
        if (curTime > dayWork) {
            tvCountDySt.setVisibility(View.VISIBLE);
        } else {
            tvCountDySt.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Maps a fixed set of Chinese titles to analytics event ids. Grid taps pass any item name
     * here, and titles not listed record nothing.
     */
    public static final void addThirdAppEvent(Context context, String titleName) {
        if ("一起悦读".equals(titleName)) {
            UmengEvent.addEvent(context, "action_yiqiyuedu", "action_yiqiyuedu_main");
        } else if ("玩出名堂".equals(titleName)) {
            UmengEvent.addEvent(context, "ation_wangchumingtang", "action_wangchumingtang_main");
        } else if ("名师工作室".equals(titleName)) {
            UmengEvent.addEvent(context, "action_mingshistudio", "action_mingshistudio_main");
        } else if ("专题社区".equals(titleName)) {
            UmengEvent.addEvent(context, "action_zhuantishequ", "action_zhuantishequ_main");
        } else if ("影响力".equals(titleName)) {
            UmengEvent.addEvent(context, "action_influence", "action_influence_main");
        } else if ("经验值".equals(titleName)) {
            UmengEvent.addEvent(context, "action_expr", "action_expr_main");
        } else if ("云币".equals(titleName)) {
            UmengEvent.addEvent(context, "action_yunbi", "action_yunbi_main");
        } else if ("红花".equals(titleName)) {
            UmengEvent.addEvent(context, "action_flower", "action_flower_main");
        } else if ("每日一题".equals(titleName)) {
            UmengEvent.addEvent(context, "action_day_question", "action_day_question_main");
        }
    }


    private void getSchoolJobs() {
        if (jyUser.getRoleSchoolJobs() >= 100) {
            SpatailApi api = new SpatailApi();
            api.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                @Override
                public void OnStart() {
                }

                @Override
                public void OnError(final String error) {
                }

                @Override
                public void OnEnd(final String result) {
                    try {
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject jsonObject = new JSONObject(result);
                            String retCode = jsonObject.optString("retCode");
                            if ("000000".equals(retCode)) {
                                int mRole = jsonObject.optInt("result");
                                jyUser.setRoleSchoolJobs(mRole);
                            } else {
                                ToastUtil.showLongToast(mainActivity, "角色获取失败" + retCode);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            api.getSchoolJobs();
        }
    }

    private void gotoLiveness() {
        StringBuilder loacalUrl = new StringBuilder("http://mobile.portal.example:21031/liveness/");
        if (jyUser.getRoleSchoolJobs() == 2) {
            loacalUrl.append("director?").append("level=").append(jyUser.getLevel());
        } else if (jyUser.getRoleSchoolJobs() == 1) {
            loacalUrl.append("rector?").append("usertype=").append(jyUser.getUsertype());
        } else {
            loacalUrl.append("teacher?")
                    .append("usertype=").append(jyUser.getUsertype())
                    .append("&idAdmin=").append(AddressBookUtil.isHeadTeacher() ? 1 : 0)
                    .append("&personId=").append(jyUser.getPersonid())
                    .append("&classId=").append(jyUser.getClassid());
        }
        loacalUrl.append("&loginPlatformCode=").append(jyUser.getPlatformCode())
                .append("&platformCode=").append(jyUser.getPlatformCode())
                .append("&orgaid=").append(jyUser.getPlatformCode())
                .append("&provinceCode=").append(jyUser.getPlatformCode())
                .append("&cityCode=").append(jyUser.getCityCode())
                .append("&areaCode=").append(jyUser.getAreaCode());
        Intent intent = new Intent(getActivity(), X5BrowserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", loacalUrl.toString());
        intent.putExtra("showTitle", true);
        startActivity(intent);
    }

    /**
     * Adds the user's context to a web-app address. When the address already has a query, only
     * missing parameters are appended, each detected by its "&name=" form. Without a query, a
     * complete one is added, and only that form includes usertype from getSusertype. For "a/b" the
     * result is
     * "a/b?platformCode=...&personId=...&orgaid=...&usertype=...&organame=...&loginPlatformCode=...&level=...".
     * An empty or null address gives "". Only the organization name is URL-encoded.
     */
    public static String buildUrl(String org, JyUser jyUser) {
        String s = "";
        String url = org;
        if (TextUtils.isEmpty(url)) {
            s = "";
        } else {
            StringBuilder sb = new StringBuilder(url);
            if (url.contains("?")) {
                if (!url.contains("&platformCode=")) {
                    sb.append("&platformCode=" + jyUser.getPlatformCode());
                }
                if (!url.contains("&personId=")) {
                    sb.append("&personId=" + jyUser.getPersonid());
                }
                if (!url.contains("&orgaid=")) {
                    sb.append("&orgaid=" + jyUser.getOrgid());
                }
                if (!url.contains("&organame=")) {
                    sb.append("&organame=" + URLEncoder.encode(jyUser.getOrganame()));
                }
                if (!url.contains("&loginPlatformCode=")) {
                    sb.append("&loginPlatformCode=" + jyUser.getLoginPlatformCode());
                }
                if (!url.contains("&level=")) {
                    sb.append("&level=" + jyUser.getLevel());
                }
                s = sb.toString();
            } else {
                s = url
                        + "?platformCode=" + jyUser.getPlatformCode()
                        + "&personId=" + jyUser.getPersonid()
                        + "&orgaid=" + jyUser.getOrgid()
                        + "&usertype=" + jyUser.getSusertype()
                        + "&organame=" + URLEncoder.encode(jyUser.getOrganame())
                        + "&loginPlatformCode=" + jyUser.getLoginPlatformCode()
                        + "&level=" + jyUser.getLevel();
            }
        }
        return s;
    }

    /**
     * Same ticket flow as enterU, documented there. Used by enterX5Broaser for article pages and
     * for every unrecognized app address.
     */
    private static void ssoLoigin(final String url, final JyUser jyUser,
                                  final BaseActivity mainActivity, final boolean isShowTitle) {

        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("personid", jyUser.getPersonid());
        mapParams.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                mainActivity.showDialog("请稍候...");
            }
            @Override
            public void OnError(String error) {
                mainActivity.dismissdialog();
                ToastUtil.showToast(mainActivity, error);
            }
            @Override
            public void OnEnd(final String result) {
                mainActivity.dismissdialog();
                try {
                    Log.d("ssoLoigin OnEnd");
                    JSONObject jObject = new JSONObject(result);
                    if ("000000".equals(jObject.getString("result"))) {
                        String usessionid = "";
                        if (TextUtils.isEmpty(usessionid)) {
                            usessionid = EyuPreference.I().getString("usessionid",
                                    "");
                        }
                        String loacalUrl = url;
                        if (!loacalUrl.contains("?")) {
                            loacalUrl += "?u=" + usessionid;
                        } else {
                            loacalUrl += "&u=" + usessionid;
                        }
                        String ticket = jObject.getString("ticket");
                        Intent intent = new Intent(mainActivity, X5BrowserActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", loacalUrl + "&ticket=" + ticket);
                        intent.putExtra("showTitle", isShowTitle);
                        mainActivity.startActivity(intent);
                    } else {
                        ToastUtil.showToast(EyuApplication.context,
                                jObject.getString("desc"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        manager.startJsonLoad(HttpActions.GET_PERSON_TICKET, mapParams);
    }

    /**
     * Shows the cached list at once, with badges and the allChannel entry, then asks the server. A
     * non-empty answer replaces allList and rebuilds myChannels from getShowChannels; a failure or
     * an empty list leaves the cached view in place.
     */
    private void loadApp() {
        myChannels.clear();
        allList.clear();
        List<MyChannel> datas = dataHelepr.getCashData();
        myChannels.addAll(datas);
        allList.addAll(datas);
        getNewMessage(allList);
        if (!myChannels.contains(allChannel)) {
            myChannels.add(allChannel);
        }
        adapter.notifyDataSetChanged();
        DataFactory.getMainData(mainActivity, jyUser, new BaseSubscriber<MainAppResponse>() {
            @Override
            public void doOnNext(MainAppResponse result) {
                if (result != null && result.microappList != null && result.microappList.size() > 0) {
                    hasRefresh = true;
                    myChannels.clear();
                    allList.clear();
                    allList.addAll(result.microappList);
                    getNewMessage(allList);
                    myChannels.addAll(dataHelepr.getShowChannels(allList));
                    if (!myChannels.contains(allChannel)) {
                        myChannels.add(allChannel);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Ads and apps are requested together while hasLoad is false. A failed ad request still gets
     * the one-entry fallback banner.
     */
    private void loadData() {
        if (!hasLoad) {
            DataFactory.getAdData(mainActivity, jyUser, new BaseSubscriber<AdBean>() {
                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    if (adView != null) {
                        adView.setData(initBannerDater(), jyUser);
                    }
                }

                @Override
                public void doOnNext(AdBean result) {
                    // the view's bindings are cleared when an answer comes after it was destroyed
                    if (adView == null) {
                        return;
                    }
                    // Any result other than "000000" shows the fallback and leaves hasLoad false,
                    // so the next resume tries again.
                    if (result != null && "000000".equals(result.result)) {
                        hasLoad = true;
                        if (result.data != null && result.data.size() > 0) {
                            // AdBean's own compareTo decides the banner order.
                            Collections.sort(result.data);
                            adView.setData(result.data, jyUser);

                        } else {
                            adView.setData(initBannerDater(), jyUser);
                        }
                    } else {
                        adView.setData(initBannerDater(), jyUser);
                    }

                }
            });
            loadApp();
        }
    }

    /**
     * Called by ChannelHelepr. Rebuilds only the grid from the cache: allList is not touched and
     * getNewMessage is not run, so the cached entries keep whatever badge content they carry.
     */
    @Override
    public void updateData() {
        myChannels.clear();
        myChannels.addAll(dataHelepr.getCashData());
        if (!myChannels.contains(allChannel)) {
            myChannels.add(allChannel);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The grid becomes the received list plus allChannel. Each allList entry is then marked with
     * personClassify "0" when a shown channel has the same name, taking that channel's appseq, or
     * with "2" otherwise.
     */
    public void onEventMainThread(List<MyChannel> list) {//ChannelActivity 返回，更新数据
        myChannels.clear();
        myChannels.addAll(list);
        if (!myChannels.contains(allChannel)) {
            myChannels.add(allChannel);
        }
        adapter.notifyDataSetChanged();
        for (int i = 0; i < allList.size(); i++) {
            MyChannel item = allList.get(i);
            if (findMyChannel(item, list)) {
                item.personClassify = "0";
            } else {
                item.personClassify = "2";
            }
        }
    }

    /**
     * Matches by name only, and copies the matched appseq onto item as a side effect.
     */
    private boolean findMyChannel(MyChannel item, List<MyChannel> myChannels) {
        for (MyChannel myItem : myChannels) {
            if (myItem.name.equals(item.name)) {
                item.appseq = myItem.appseq;
                return true;
            }
        }
        return false;
    }

    /**
     * Posted on the bus right after the menu is shown and paired with notifyMainDismissShadow;
     * this fragment's own Bundle handler ignores both.
     */
    public void notifyMainDisplayShadow() {
        Bundle bundle = new Bundle();
        bundle.putString("broadcast", "display_shadow");
        EventBus.getDefault().post(bundle);
    }

    public void notifyMainDismissShadow() {
        Bundle bundle = new Bundle();
        bundle.putString("broadcast", "dismiss_shadow");
        EventBus.getDefault().post(bundle);
    }

    private void getUserLevel() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userid", jyUser.getPersonid());
        map.put("usertype", jyUser.getUsertype());
        HttpApi.Instanse().getUserLevelService().getUserLevel(map).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<UserLevel>() {
                    @Override
                    public void doOnNext(UserLevel result) {
                        if (result != null && "000000".equals(result.result) && tv_level != null) {
                            tv_level.setText("Lv." + result.data.level);
                        }
                    }
                });
    }

    private String exTotal;//经验值

    /**
     * Formats counts of 10000 and more in units of 万 with one decimal: 12345 becomes 12345/10000 =
     * 1.2345, printed as "1.2万", with the last character drawn at 12 dp. Smaller counts are
     * printed as they are. A null view, as after unbinding, is ignored.
     */
    private void setNumText(TextView textView, int num) {
        if (textView != null) {
            String str = num + "";
            if (num >= 10000) {
                float a = (float) num / 10000;
                str = String.format("%.1f", a);
                str += "万";
                Spannable string = new SpannableString(str);
                string.setSpan(
                        new AbsoluteSizeSpan(DisplayUtil.dip2px(getActivity(),
                                12)), str.length() - 1, str.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                textView.setText(string);
            } else {
                textView.setText(str);
            }
        }
    }

    /**
     * Text version of the same format. Empty text shows "0"; other text must parse as an int, so
     * "25000" shows "2.5万".
     */
    private void setNumText(TextView textView, String text) {
        if (textView != null) {
            if (TextUtil.isEmpty(text)) {
                textView.setText("0");
            } else {
                int num = Integer.parseInt(text);
                String str = num + "";
                if (num >= 10000) {
                    float a = (float) num / 10000;
                    str = String.format("%.1f", a);
                    str += "万";
                    Spannable string = new SpannableString(str);
                    string.setSpan(
                            new AbsoluteSizeSpan(DisplayUtil.dip2px(getActivity(),
                                    12)), str.length() - 1, str.length(),
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    textView.setText(string);
                } else {
                    textView.setText(str);
                }
            }
        }
    }

    /**
     * Starts an explicit activity of another installed app. If startActivity throws, for example
     * because the package is absent, a toast asks the user to install the app first.
     */
    private static void doStartThridpartApp(Context context, String packageName, String className) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(packageName, className);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showToast(EyuApplication.context, "请先安装该程序");
        }

    }

    /**
     * Posts personid and loginPlatformCode to the ticket endpoint, with a wait dialog shown from
     * OnStart until OnEnd or OnError. On a "000000" result the stored session id is appended with
     * ? or &, depending on whether the address already has a query, followed by the ticket: "p"
     * becomes "p?u=S&ticket=T" and "p?a=1" becomes "p?a=1&u=S&ticket=T". Other results toast the
     * server's desc, and parse errors are only printed.
     */
    public static void enterU(final BaseActivity mainActivity, final String url, final JyUser jyUser, boolean isShowTitle) {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("personid", jyUser.getPersonid());
        mapParams.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        final BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                mainActivity.showDialog("请稍候...");
            }

            @Override
            public void OnError(String error) {
                mainActivity.dismissdialog();
                ToastUtil.showToast(mainActivity, error);
            }

            @Override
            public void OnEnd(final String result) {
                mainActivity.dismissdialog();
                try {
                    Log.d("ssoLoigin OnEnd");
                    JSONObject jObject = new JSONObject(result);
                    if ("000000".equals(jObject.getString("result"))) {
                        String usessionid = "";
                        if (TextUtils.isEmpty(usessionid)) {
                            usessionid = EyuPreference.I().getString("usessionid",
                                    "");
                        }
                        String loacalUrl = url;
                        if (!loacalUrl.contains("?")) {
                            loacalUrl += "?u=" + usessionid;
                        } else {
                            loacalUrl += "&u=" + usessionid;
                        }
                        String ticket = jObject.getString("ticket");
                        Intent intent = new Intent(mainActivity, X5BrowserActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", loacalUrl + "&ticket=" + ticket);
                        intent.putExtra("showTitle", isShowTitle);
                        mainActivity.startActivity(intent);
                    } else {
                        ToastUtil.showToast(EyuApplication.context,
                                jObject.getString("desc"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        manager.startJsonLoad(HttpActions.GET_PERSON_TICKET, mapParams);
    }

    /**
     * Routes a tapped app by the text after the last slash of its address: "h/apps/native_825"
     * gives "native_825", and an address with no slash is used whole. Known native names open app
     * screens or external apps; anything else goes through buildUrl and the ticket flow. Empty
     * addresses and "建设中" do nothing.
     */
    public static final void enterX5Broaser(final BaseActivity context, String url, final JyUser mJyUser, String titleName, ArrayList<MyChannel> allList) {
        if (TextUtil.isEmpty(url) || "建设中".equals(url)) {
            return;
        }
        String appName = url.substring(url.lastIndexOf("/") + 1);
        android.util.Log.d("T9", "shouldOverrideUrlLoading, url = " + url + ", appName = " + appName);
        if (appName.equals("native_820")) {
            BaseActivity.addAction("DISCOVER-JXB005");
            Intent intent = new Intent(context, ArchivesActivity.class);
            context.startActivity(intent);
        } else if (appName.equals("native_832")) {
            AppManagerActivity.enterIn(context, allList);
        } else if (appName.equals("native_831")) {
            Intent intent = new Intent(context, ErrorNoteActivity.class);
            intent.putExtra("appTitle", titleName);
            context.startActivity(intent);
        } else if (url.contains("jxb_articles")) {
            Map<String, String> maps = NetUtil.URLRequest(url);
            String articleId = maps.get("articleid");
            String platformCode = maps.get("platformcode");
            if (TextUtil.isEmpty(platformCode)) {
                // A missing platform code in the address falls back to the user's own.
                platformCode = mJyUser.getPlatformCode();
            }
            if (!TextUtil.isEmpty(articleId)) {
                ArticleDetailActivity.launchSelf(context, articleId, platformCode);
            } else {
                boolean isShowTitle = true;
                if (url.contains("showTitle=false")) {
                    isShowTitle = false;
                }
                ssoLoigin(url, mJyUser, context, isShowTitle);
            }
        } else if (appName.equals("native_821") && mJyUser != null) {
            Intent intent = new Intent(context, EduCloudActivity.class);
            intent.putExtra("userId", mJyUser.getPersonid());
            intent.putExtra("userName", mJyUser.getName());
            intent.putExtra("userType", mJyUser.getUsertype());
            intent.putExtra("classId", mJyUser.getClassid());
            intent.putExtra("className", mJyUser.getClassname());
            context.startActivity(intent);
        } else if (appName.equals("native_822")) {
            Intent intent = new Intent(context, NoticeResultActivity.class);
            context.startActivity(intent);
        } else if (appName.equals("native_900")) {
            doStartThridpartApp(context, "whty.app.netread", "whty.app.netread.ui.MainActivity");
        } else if (appName.equals("native_901")) {
            doStartThridpartApp(context, "com.cylalix.hxx", "com.cylalix.hxx.practicenew.PracticeMainActivity");
        } else if (appName.equals("native_825")) {
            BaseActivity.addAction("DISCOVER-JXB002");
            // Teachers get the teacher home screen, parents and students the student work list;
            // other user types open nothing.
            if (mJyUser.getUsertype().equals(UserType.TEACHER.toString())) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", "work_teacher_home");
                UmengEvent.addEvent(context, "action_work_detail", map);
                Intent intent = new Intent(context, WorkTeacherHomeActivity.class);
                context.startActivity(intent);
            } else if (mJyUser.getUsertype().equals(UserType.PARENT.toString()) || mJyUser.getUsertype().equals(UserType.STUDENT.toString())) {
                Intent intent = new Intent(context, WorkListStudentActivity.class);
                context.startActivity(intent);
            }
        } else if (appName.equals("native_826")) {
            BaseActivity.addAction("DISCOVER-JXB006");
            Intent intent = new Intent(context, NotifyCenterActivity.class);
            context.startActivity(intent);
        } else if (appName.equals("native_823") && mJyUser != null) {
            Intent intent = new Intent(context,
                    DiscoveryNotifyCenterActivity.class);
            String title = titleName;
            // Without a title, the URL-decoded segment before the app name is used, so
            // "h/Notices/native_823" gives "Notices". A decoding failure leaves the title empty.
            if (TextUtil.isEmpty(titleName)) {
                title = "";
                try {
                    String s1 = url.substring(0, url.lastIndexOf("/"));
                    title = URLDecoder.decode(s1.substring(s1
                            .lastIndexOf("/") + 1), "UTF-8");
                } catch (Exception e) {

                }
            }
            intent.putExtra("appTitle", title);
            context.startActivity(intent);
        } else if (appName.equals("native_827")) {
            BaseActivity.addAction("DISCOVER-JXB003");
            MobClass.login(context);
        } else if (appName.equals("native_828")) {
            BaseActivity.addAction("DISCOVER-JXB004");
            Intent intent = new Intent(context, ClassRecordsActivity.class);
            context.startActivity(intent);
        } else if (appName.equals("native_829")) {
            BaseActivity.addAction("DISCOVER-JXB007");
            Intent intent = new Intent(context, ResourcesMainActivity.class);
            context.startActivity(intent);
        } else if (appName.equals("native_830")) {
            Intent intent = new Intent(context,
                    NetdiskMainActivity.class);
            context.startActivity(intent);
        } else if (appName.equals("com.kedacom.platform2mc")) {
            doStartThridpartApp(context, "com.kedacom.platform2mc", "com.kedacom.platform2mc.ui.MainActivity");
        } else if (appName.equals("com.polycom.cmad.mobile.android.phone")) {
            doStartThridpartApp(context, "com.polycom.cmad.mobile.android.phone",
                    "com.polycom.cmad.mobile.android.phone.PhoneStartActivity");
        } else if (appName.equals("native_824")) {
            // The camera check goes through the host activity's checkPermissions with the scanner
            // request code, not through this fragment's own method.
            context.checkPermissions(
                    PERMISSION_REQUESTCODE_CAMERA_SAN,
                    permissions_camera);
        } else {
            boolean isShowTitle = true;
            if (url.contains("showTitle=false")) {
                isShowTitle = false;
            }
            // Admin pages get the area name and code for levels 1 and 2, and the organization name
            // and id for level 3; other levels add nothing.
            if (url.contains("isadmin=true")) {
                if (mJyUser.getLevel() == 1) {
                    url += "&idName=" + mJyUser.getAreaName();
                    url += "&id=" + mJyUser.getAreaCode();
                } else if (mJyUser.getLevel() == 2) {
                    url += "&idName=" + mJyUser.getAreaName();
                    url += "&id=" + mJyUser.getAreaCode();
                } else if (mJyUser.getLevel() == 3) {
                    url += "&idName=" + mJyUser.getOrganame();
                    url += "&id=" + mJyUser.getOrgid();
                }
            }
            ssoLoigin(buildUrl(url, mJyUser), mJyUser, context, isShowTitle);
        }

    }

    /**
     * When the tab is shown again and the user has isUsePointExp set, the points are re-read after
     * one second. The Handler is bound to the calling thread's looper.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.e("HKX", "" + hidden);
        if (!hidden && jyUser.isUsePointExp()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getPointExp();
                }
            }, 1000);

        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Filled by getPointExp. experUrl is later read by the experience tile's click handler.
     */
    private String integralUrl, inTotal, experUrl;

    /**
     * Plain GET to the score totals endpoint, with login and platform codes, person id and
     * susertype in the query. On a "000000" result the four fields are stored and the yearly
     * experience total is shown. Errors and other codes leave everything unchanged.
     */
    private void getPointExp() {
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {

            }

            @Override
            public void OnEnd(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String resultCode = jsonObject.optString("result");
                        if ("000000".equals(resultCode)) {
                            integralUrl = jsonObject.optString("integralUrl");
                            exTotal = jsonObject.optString("exYearTotal");
                            experUrl = jsonObject.optString("experUrl");
                            inTotal = jsonObject.optString("inTotal");
                            setNumText(tv_all_jyph, exTotal);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        StringBuilder totalAppInteface = new StringBuilder(HttpActions.EDUOPEN + "/score/totalApp");
        totalAppInteface.append("?loginPlatformCode=" + jyUser.getLoginPlatformCode());
        totalAppInteface.append("&platformCode=" + jyUser.getPlatformCode());
        totalAppInteface.append("&personId=" + jyUser.getPersonid());
        totalAppInteface.append("&susertype=" + jyUser.getSusertype());
        manager.startLoadGet(totalAppInteface.toString(), null);
    }

    /**
     * Reads the cloud-coin account of request.userId. The string form of the data value is parsed
     * as JSON and the balance is floored, so 12345.9 becomes 12345 and shows "1.2万". The count
     * goes to the coin tile of both rows, and parse failures are ignored.
     */
    public void getUserCoin(AdmireRequest
                                    request) {
        HttpApi.Instanse().getArticleService(HttpActions.CLOUD_COIN)
                .getUserAccount(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<HashMap<String, Object>>() {
                    @Override
                    public void doOnNext(HashMap<String, Object> baseResult) {
                        if (baseResult != null && baseResult.get("result") != null && "000000".equals(baseResult.get("result").toString())) {
                            Object data = baseResult.get("data");
                            try {
                                JSONObject object = new JSONObject(data.toString());
                                int count = (int)
                                        (Math.floor(object.optDouble("balance")));
                                setNumText(tvAllYbSt, count);
                                setNumText(tv_all_yb, count);
                            } catch (JSONException e) {
                            }
                        }
                    }

                });

    }

    /**
     * Puts badge content on channels. For each channel, every stored new-app message whose JSON
     * content has an id equal to the channel's id sets the channel's content to that message text,
     * so the last match wins. When the native_820 preference is set, the "班级圈" entry gets the
     * marker "native_820". A null message list leaves every channel unchanged, and unparsable
     * messages are skipped.
     */
    public void getNewMessage(List<MyChannel> channels) {
        List<Message> messages = DataFactory.getNewApp();

        if (messages != null) {
            for (MyChannel item : channels) {
                for (Message msg : messages) {
                    String content = msg.getContent();
                    if (!TextUtil.isEmpty(content)) {
                        try {
                            JSONObject ob = new JSONObject(content);
                            String id = ob.optString("id");
                            if (item.id != null && item.id.equals(id)) {
                                item.content = content;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                if (EyuPreference.I().getBoolean("native_820", false)) {
                    if ("班级圈".equals(item.name)) {
                        item.content = "native_820";
                    }
                }
            }
        }
    }


    /**
     * Binds MyChannel entries to grid cells; the content field controls the count badge.
     */
    private class CostomAdapter extends BaseQuickAdapter<MyChannel, BaseViewHolder> {

        public CostomAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper,
                               final MyChannel item) {
            helper.setText(R.id.name, item.name);
            // A logo URL takes priority over a local resource id; with neither, the icon view is
            // not set here.
            if (!TextUtil.isEmpty(item.logourl)) {
                Glide.with(getActivity())
                        .load(item.logourl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into((ImageView) helper.getView(R.id.icon));
            } else if (item.resId > 0) {
                helper.setImageResource(R.id.icon, item.resId);
            }
            helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap opens the app and records the analytics event. When a badge was
                    // showing, setAppOnclick also clears it.
                    enterX5Broaser(mainActivity, item.appportalurl, jyUser, item.name, allList);
                    addThirdAppEvent(getActivity(), item.name);
                    if (!TextUtil.isEmpty(item.content)) {
                        setAppOnclick(item);
                    }
                }
            });
            helper.getView(R.id.root).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press on any entry except "更多" asks whether to edit apps, then opens
                    // the app manager in edit mode. Returning false for "更多" leaves that press
                    // unhandled.
                    if (!item.name.equals("更多")) {
                        DialogUtils.showCustomDialog(getActivity(), "是否编辑应用?", new DialogUtils.OnDialogClickListener() {
                            @Override
                            public void onConfirmClick(View view) {
                                AppManagerActivity.enterIn(getActivity(), allList, true);
                            }

                            @Override
                            public void onCancelClick(View view) {

                            }
                        }, false);
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            if (!TextUtil.isEmpty(item.content)) {
                helper.getView(R.id.tv_count).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.tv_count).setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Marks the badge source as read: the native_820 marker clears the archive messages, and any
     * other content is passed to DataFactory as the message to mark read. The entry's content is
     * emptied here and in allList by name, and the grid is redrawn in onPause through shoudUpdate.
     */
    public void setAppOnclick(MyChannel channel) {
        if ("native_820".equals(channel.content)) {
            DataFactory.setArchiveMessageHasRead();
        } else {
            DataFactory.setAppMessageHasRead(channel.content);
        }
        channel.content = "";
        shoudUpdate = true;
        refreshAllList(channel);
    }

    /**
     * Only the first entry with the same name is cleared.
     */
    private void refreshAllList(MyChannel channel) {
        for (MyChannel item : allList) {
            if (channel.name.equals(item.name)) {
                item.content = "";
                break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (shoudUpdate) {
            adapter.notifyDataSetChanged();
        }
        shoudUpdate = false;
    }


    /**
     * Entries whose id equals the event's id lose their badge in both lists. When the event
     * carries the native_820 marker, every other entry is cleared too, so all badges go.
     */
    public void onEventMainThread(MyChannel bundle) {
        for (MyChannel item : myChannels) {
            if (item.id != null && item.id.equals(bundle.id)) {
                item.content = "";
            } else if ("native_820".equals(bundle.content)) {
                item.content = "";
            }
        }

        for (MyChannel item : allList) {
            if (item.id != null && item.id.equals(bundle.id)) {
                item.content = "";
            } else if ("native_820".equals(bundle.content)) {
                item.content = "";
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the plus-button menu afresh on each call. Item 0 opens a contact screen (or, for
     * visitors, the scanner), item 1 adds a contact, and item 2 opens the scanner after the camera
     * check. Every way of closing the menu posts dismiss_shadow, and display_shadow is posted once
     * it is shown.
     */
    private void initFilterMenu() {
        LayoutInflater mLayoutInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View menuView = mLayoutInflater.inflate(
                R.layout.popup_window_message, null);
        ListView expandListView = (ListView) menuView
                .findViewById(R.id.listView1);
        expandListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        if (mFilterPopupWindow != null) {
                            mFilterPopupWindow.dismiss();
                            notifyMainDismissShadow();
                        }
                        Intent intent;
                        switch (position) {
                            case 0:
                                // Visitor status is read from the stored user type rather than
                                // jyUser; visitors go to the scanner instead of contacts.
                                if (UserType.VISITOR.toString()
                                        .equals(EyuPreference.I().getUserType())) {
                                    checkPermissions(PERMISSION_REQUESTCODE_CAMERA_SAN,
                                            permissions_camera);
                                } else {
                                    SelectManager.clear();
                                    // The same user-type split as initUI picks the contact screen,
                                    // and editType 1 is passed to either.
                                    if ("0".equals(jyUser.getUsertype()) || "2".equals(jyUser.getUsertype())) {
                                        intent = new Intent(getActivity(),
                                                ContactActivity.class);
                                    } else {
                                        intent = new Intent(getActivity(),
                                                AddressBookActivity.class);
                                    }
                                    intent.putExtra("editType", 1);
                                    startActivity(intent);
                                    MainActivity.addAction("ME-JXB006");
                                }
                                break;
                            case 1:
                                intent = new Intent(getActivity(),
                                        AddContactActivity.class);
                                startActivity(intent);
                                break;
                            case 2:
                                checkPermissions(PERMISSION_REQUESTCODE_CAMERA_SAN,
                                        permissions_camera);
                                break;
                        }
                    }

                });
        expandListView.setAdapter(new PopAdapter(getActivity()));

        if (mFilterPopupWindow != null) {
            mFilterPopupWindow.dismiss();
        }
        mFilterPopupWindow = new PopupWindow(menuView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        expandListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The menu and back keys close the popup on their first press only; returning
                // false leaves the key to other handlers.
                if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)
                        && event.getRepeatCount() == 0) {
                    if (mFilterPopupWindow != null
                            && mFilterPopupWindow.isShowing()) {
                        mFilterPopupWindow.dismiss();
                        notifyMainDismissShadow();
                    }
                }
                return false;
            }
        });
        mFilterPopupWindow.setTouchable(true);
        mFilterPopupWindow.setFocusable(true);
        // On finger-up outside the list's hit rectangle the popup closes. Every touch on the popup
        // view is consumed.
        menuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View rl = menuView.findViewById(R.id.listView1);
                int xValue = (int) event.getX();
                int yValue = (int) event.getY();
                Rect rect = new Rect();
                rl.getHitRect(rect);
                if (event.getAction() == MotionEvent.ACTION_UP
                        && !rect.contains(xValue, yValue)) {
                    if (mFilterPopupWindow != null
                            && mFilterPopupWindow.isShowing()) {
                        mFilterPopupWindow.dismiss();
                        notifyMainDismissShadow();
                    }
                }
                return true;
            }
        });

        mFilterPopupWindow.setOutsideTouchable(true);
        mFilterPopupWindow
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mFilterPopupWindow.update();
        mFilterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                notifyMainDismissShadow();
            }
        });
        // Before Android N the popup drops below the button as it is. From N on, its height is
        // first set to the screen height minus the button's bottom edge, for example 1920 - 200 =
        // 1720 px.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mFilterPopupWindow.showAsDropDown(rightBtn);
        } else {
            Rect visibleFrame = new Rect();
            rightBtn.getGlobalVisibleRect(visibleFrame);
            int height = rightBtn.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            mFilterPopupWindow.setHeight(height);
            mFilterPopupWindow.showAsDropDown(rightBtn);
        }
        notifyMainDisplayShadow();

    }

    /**
     * Only the camera is requested, for the scanner.
     */
    public static final String[] permissions_camera = {Manifest.permission.CAMERA};

    /**
     * On Android 6.0 and later each permission is checked. The first one not granted requests the
     * whole array and stops, and the answer arrives in onRequestPermissionsResult. When all are
     * already granted, or on older versions, the success path runs at once with request false.
     */
    protected void checkPermissions(int requestCode, @NonNull String[] permissions) {
        if (shouldCheckPermission()) {
            for (String permission : permissions) {
                int checkResult = ContextCompat.checkSelfPermission(getActivity(), permission);
                if (checkResult != PackageManager.PERMISSION_GRANTED) {
                    Log.d("Fragment onRequestPermissionsResult request：" + requestCode);
                    requestPermissions(permissions, requestCode);
                    return;
                }
            }
            onRequestPermissionsSuccess(false, requestCode);
        } else {
            onRequestPermissionsSuccess(false, requestCode);
        }
    }

    private boolean shouldCheckPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }


    /**
     * request tells whether a runtime dialog was shown; for the camera code the scanner opens
     * either way.
     */
    protected void onRequestPermissionsSuccess(boolean request, int requestCode) {
        if (requestCode == PERMISSION_REQUESTCODE_CAMERA_SAN) {
            Intent intent2 = new Intent(getActivity(),
                    CaptureZbarActivity.class);
            startActivity(intent2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // an interrupted request gives no results: nothing was granted
        if (grantResults.length == 0) {
            onRequestPermissionsFailed(requestCode, grantResults);
            return;
        }
        // A single denial fails the whole request.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                onRequestPermissionsFailed(requestCode, grantResults);
                return;
            }
        }
        onRequestPermissionsSuccess(true, requestCode);
    }

    /**
     * Only the camera request code produces a message.
     */
    protected void onRequestPermissionsFailed(int requestCode, int[] result) {
        if (requestCode == PERMISSION_REQUESTCODE_CAMERA_SAN) {
            ToastUtil.showLongToast(getActivity(), R.string.camera_no_permission);
        }
    }

    /**
     * Throttles the group message sync. MsgGroupTask posts only when no check time is stored or
     * when at least 10*60*1000 = 600000 ms (ten minutes) have passed, and the time is recorded
     * after posting. Nothing is done with the result when the task ends.
     */
    @SuppressWarnings("rawtypes")
    private class GroupListTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean isRequest = false;
            long proCheckTime = EyuPreference.I().getLong(
                    "proCheckTime", 0);
            if (proCheckTime == 0
                    || (System.currentTimeMillis() - proCheckTime) >= 10 * 60 * 1000) {
                isRequest = true;
            }
            if (isRequest) {
                MsgGroupTask msgGroupTask = new MsgGroupTask(
                        getActivity(), 1);
                msgGroupTask.postMsg();
                EyuPreference.I().putLong("proCheckTime",
                        System.currentTimeMillis());
            }
            return isRequest;
        }

        @Override
        protected void onPostExecute(Boolean isRequest) {
        }
    }


}
