/*
 * Group-pick page that collects the distinct groups of the current class's students, shows them in
 * a grid of at most three columns, and runs a pick round. Opening the page sends message 554, the
 * start text sends 555 and sets every cell to picking while disabling itself, and leaving through
 * back sends 557. RandomGroupData events from EventBus update the cell states, and the start text
 * is enabled again once the adapter reports every pick finished. groupBeanList, filled in
 * initParams, is read by initView for the column count and by resetViewSize for the panel
 * position.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.model.bean.GroupBean;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.service.model.RandomGroupData;
import com.cylalix.eschoolbag.mobclass.ui.adapter.RandomGroupAdapter;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.util.blur.Blur;
import com.cylalix.eschoolbag.mobclass.view.NoTouchGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 随机选人界面
 */
public class RandomGroupActivity extends BaseActivity {

    private View viewRoot;
    private View viewbg;
    private View viewbgDown;
    private NoTouchGridView gvRandom;
    private TextView tvRandom;
    private Button btnClose;
    /**
     * One entry per distinct group id, in the order the ids first appear among the students.
     */
    private List<GroupBean> groupBeanList = new ArrayList<>();

    private RandomGroupAdapter groupAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_random_group);
        EventAgent.onEvent(EventID.GROUPPICK);//小组选人
    }

    @Override
    protected void initParams() {
        handleGroupData();
    }

    @Override
    protected void initView() {
        viewRoot = findViewById(R.id.layout_root);
        Blur.display(mInstance, viewRoot);
        viewbg = findViewById(R.id.layout_bg);
        viewbgDown = findViewById(R.id.view_bg_down);
        gvRandom = (NoTouchGridView) findViewById(R.id.gv_random);
        tvRandom = (TextView) findViewById(R.id.tv_random);
        btnClose = (Button) findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvRandom.setText(R.string.random_start);
        tvRandom.setEnabled(true);
        // Columns are the group count capped at three: 2 groups give 2 columns, 7 give 3.
        gvRandom.setNumColumns(groupBeanList.size() > 3 ? 3 : groupBeanList.size());
        groupAdapter = new RandomGroupAdapter(mInstance);
        groupAdapter.setData(groupBeanList);
        gvRandom.setAdapter(groupAdapter);
        tvRandom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvRandom.setText(R.string.random_start);
                // Stays disabled until onEventMainThread sees every cell finished, so a second
                // round can't start mid-pick.
                tvRandom.setEnabled(false);
                groupAdapter.setAllStatus(RandomGroupAdapter.STATUS_PICKING);
                sendData(GsonUtils.getByte(555));//开始选人
            }
        });
        // Sent once, each time the view is built.
        sendData(GsonUtils.getByte(554));//通知机器开始选人界面
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RandomGroupData data) {
        if (groupAdapter != null) {
            // Each event updates cell states; the button is re-enabled only while a round is
            // running (button disabled) and all picks are done.
            groupAdapter.setStatus(data);
        }
        if (!tvRandom.isEnabled() && groupAdapter.isAllPickFinish()) {//选中完成
            tvRandom.setEnabled(true);
            tvRandom.setText(R.string.random_start);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void finish() {
        super.finish();
        // Closes without a transition animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Blur.release();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // btnClose also comes here, so 557 is sent on either way out through back.
        sendData(GsonUtils.getByte(557));//退出随机选人
    }

    private void handleGroupData() {
        // The map acts as a seen-set keyed by group id, and the first name met for an id is kept.
        // Students in groups g1, g2, g1 give two entries, g1 then g2. A null student list leaves
        // groupBeanList as it was.
        Map<String, String> groupNames = new HashMap<>();
        List<ClassHeartBeatStudentBean> lists = AppData.getData().getCurrentClassStudents();
        if (lists != null) {
            groupBeanList.clear();
            for (ClassHeartBeatStudentBean student : lists) {
                String gId = student.getgId();
                if (!groupNames.containsKey(gId)) {
                    groupNames.put(gId, student.getgName());
                    groupBeanList.add(new GroupBean(gId, student.getgName()));
                }
            }
        }
    }

    @Override
    protected void resetViewSize() {
        // lines is the row count, size / 3 rounded up: 7 groups give 2 + 1 = 3. The top margin is
        // (5 - lines) * 150 / 2 + 42 before scaling, so 3 rows give 192 and 1 row gives 342; fewer
        // rows move the panel further down.
        int lines = groupBeanList.size() / 3;
        if (groupBeanList.size() % 3 > 0) lines++;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewbg.getLayoutParams();
        layoutParams.width = ViewUtil.x(mInstance, 690);
        layoutParams.topMargin = ViewUtil.y(mInstance, (5 - lines) * 150 / 2 + 42);
        viewbg.setLayoutParams(layoutParams);
        viewbg.setPadding(ViewUtil.x(mInstance, 25), ViewUtil.x(mInstance, 42),
                ViewUtil.x(mInstance, 25), ViewUtil.x(mInstance, 120));

        RelativeLayout.LayoutParams viewbgDownlayoutParams = (RelativeLayout.LayoutParams) viewbgDown.getLayoutParams();
        viewbgDownlayoutParams.width = ViewUtil.x(mInstance, 420);
        viewbgDownlayoutParams.height = ViewUtil.x(mInstance, 90);
        viewbgDown.setLayoutParams(viewbgDownlayoutParams);

        RelativeLayout.LayoutParams viewRandomLayoutParams = (RelativeLayout.LayoutParams) tvRandom.getLayoutParams();
        viewRandomLayoutParams.width = ViewUtil.x(mInstance, 380);
        viewRandomLayoutParams.height = ViewUtil.x(mInstance, 144);
        viewRandomLayoutParams.bottomMargin = ViewUtil.y(mInstance, 20);
        tvRandom.setLayoutParams(viewRandomLayoutParams);
        tvRandom.setTextSize(ViewUtil.font(mInstance, 44));

        // The grid gaps are both scaled with ViewUtil.x, so the horizontal and vertical spacing
        // stay equal.
        gvRandom.setHorizontalSpacing(ViewUtil.x(mInstance, 18));
        gvRandom.setVerticalSpacing(ViewUtil.x(mInstance, 18));

        RelativeLayout.LayoutParams btnCloseLayoutParams = (RelativeLayout.LayoutParams) btnClose.getLayoutParams();
        btnCloseLayoutParams.width = ViewUtil.y(mInstance, 266);
        btnCloseLayoutParams.height = ViewUtil.y(mInstance, 138);
        btnCloseLayoutParams.bottomMargin = ViewUtil.y(mInstance, 52);
        btnClose.setLayoutParams(btnCloseLayoutParams);
        btnClose.setTextSize(ViewUtil.font(mInstance, 42));

    }
}
