/*
 * A classroom random-pick screen: the user sets a range (all students, online students or all
 * groups), a count from the level seek bar and a stop mode, then starts a pick. Starting sends
 * OpenPickPerson and then StartPick, carrying the current range, number and stopModel, through
 * sendData. The result comes back as a SelectedStudentId event on the main thread, which stops the
 * animation and shows either one name or up to four entries in the result slots. The three
 * settings live in shared fields, are saved to preferences under "online", "number" and
 * "stopModel" on every change, and are restored in initView.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.model.command.SelectedStudentId;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendRandomStatus;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.util.blur.Blur;
import com.cylalix.eschoolbag.mobclass.view.LevelSeekBar;
import com.cylalix.eschoolbag.mobclass.view.RandomPickAnimView;
import com.cylalix.eschoolbag.mobclass.view.RoundDrawable;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 随机点名
 */
public class RandomActivity255 extends BaseActivity {
    /**
     * Root layout handed to Blur.display in initView; the blur is freed again by Blur.release in
     * onDestroy.
     */
    private View viewRoot;

    // 开始
    private TextView tvStart;
    // 抽取动画
    private View layoutAnim;
    /**
     * Pick animation; it is also a tap target that starts a pick, or stops one when the stop mode
     * is click-to-stop.
     */
    private RandomPickAnimView animRandom;
    /**
     * Shows the single picked name under the animation; it stays hidden while a pick runs and
     * while results fill the slots.
     */
    private TextView tvName;
    /**
     * Doubles as the settings confirm button: its text switches to confirm while the settings
     * panel is open and back to close when the panel is dismissed.
     */
    private Button btnClose;

    // 设置界面
    private TextView tvTitle;
    private TextView tvSetting;
    private View layoutSetting;
    private TextView tvRange;
    // 全体学生
    private TextView tvAllStudent;
    // 在线学生
    private TextView tvOnlineStudent;
    // 全部小组
    private TextView tvAllGroups;
    /**
     * Label above the seek bar; setRange swaps its text when the range is groups.
     */
    private TextView tvNumber;
    private TextView tvMin;
    private TextView tvMax;
    /**
     * Supplies the pick count: each level change is written to number and saved.
     */
    private LevelSeekBar levelSeekBar;
    private TextView tvModel;
    /**
     * Container of the two stop-mode buttons, given a rounded background in initView.
     */
    private View layoutSettingModel;
    // 自动停止
    private TextView tvAutoStop;
    // 点击停止
    private TextView tvManualStop;
    /**
     * Title bar, made visible in initView and sized in resetViewSize.
     */
    private View layoutTitle;

    // 选定人
    private View layoutValue;
    /**
     * Result slots for multi-entry picks: a two-entry result shows slots 1 and 2 and removes 3 and
     * 4 with GONE, three entries show slots 1 to 3, and four or more show all four.
     */
    private View layoutValue1;
    private ImageView ivValue1;
    private TextView tvValue1;
    private View layoutValue2;
    private ImageView ivValue2;
    private TextView tvValue2;
    private View layoutValue3;
    private ImageView ivValue3;
    private TextView tvValue3;
    private View layoutValue4;
    private ImageView ivValue4;
    private TextView tvValue4;

    /** 抽取人数 */
    private int number = 1;
    /** 抽取范围(0 全校学生  1 在线学生  2 全部小组) */
    private int range;
    /** 停止模式(0 自动停止  1 手动停止) */
    private int stopModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_random255);

        // Records analytics events each time the screen is created, through both the Umeng agent
        // and the app's own EventAgent.
        MobclickAgent.onEvent(mInstance, "suijitiaoren");
        //统计总次数
        EventAgent.onEvent(EventID.PICKTIMES);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initView() {
        // View lookups and listeners below rely on setContentView in onCreate having inflated
        // activity_random255.
        viewRoot = findViewById(R.id.layout_root);
        Blur.display(mInstance, viewRoot);

        // 开始
        tvStart = (TextView) findViewById(R.id.tv_start);

        // 抽取动画
        layoutAnim = findViewById(R.id.layout_anim);
        animRandom = (RandomPickAnimView) findViewById(R.id.anim_random);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvName.setVisibility(View.INVISIBLE);
        btnClose = (Button) findViewById(R.id.btn_close);
        // With the settings panel showing, this button acts as confirm: it hides the panel and
        // brings back the start text and the animation. The settings themselves were already saved
        // as each option was tapped. Otherwise it goes to onBackPressed, which also tells the
        // other side to close the pick.
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (layoutSetting.isShown()) {
                    layoutSetting.setVisibility(View.INVISIBLE);
                    tvStart.setVisibility(View.VISIBLE);
                    layoutAnim.setVisibility(View.VISIBLE);
                    btnClose.setText(R.string.close);
                } else {
                    onBackPressed();
                }
            }
        });
        tvStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 开始抽取动画
                if (!animRandom.isAnimating()) {
                    // Only starts when no animation is running, so repeated taps cannot send
                    // StartPick twice. The settings button stays disabled until the result event
                    // re-enables it, which keeps the range and count from changing mid-pick.
                    tvName.setVisibility(View.INVISIBLE);
                    tvStart.setVisibility(View.INVISIBLE);
                    animRandom.startAnim();
                    tvSetting.setClickable(false);
                    // The order matters: OpenPickPerson goes out first, then StartPick with the
                    // values current at tap time.
                    sendData(GsonUtils.getByte(CommandProtocol.OpenPickPerson));
                    sendData(GsonUtils.getByte(CommandProtocol.StartPick, new SendRandomStatus(range,
                            number, stopModel)));
                }
            }
        });
        animRandom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same start path as the start text, but it also hides the results of the previous
                // pick. While animating, a tap only sends StopPick when stopModel is 1; in
                // auto-stop mode such taps do nothing.
                if (!animRandom.isAnimating()) {
                    tvName.setVisibility(View.INVISIBLE);
                    tvStart.setVisibility(View.INVISIBLE);
                    animRandom.startAnim();
                    layoutValue.setVisibility(View.INVISIBLE);
                    tvSetting.setClickable(false);
                    sendData(GsonUtils.getByte(CommandProtocol.OpenPickPerson));
                    sendData(GsonUtils.getByte(CommandProtocol.StartPick, new SendRandomStatus(range,
                            number, stopModel)));
                } else if (stopModel == 1) {// 点击停止
                    sendData(GsonUtils.getByte(CommandProtocol.StopPick));
                }
            }
        });

        // Restores the last saved settings. A stored count of 0 is raised to 1, so a pick always
        // asks for at least one entry.
        range = PreferencesUtil.getIntData(mInstance, "online");
        number = PreferencesUtil.getIntData(mInstance, "number");
        if (number == 0) {
            number = 1;
        }
        stopModel = PreferencesUtil.getIntData(mInstance, "stopModel");

        // 设置界面
        layoutTitle = findViewById(R.id.layout_title);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvSetting = (TextView) findViewById(R.id.tv_setting);
        layoutSetting = findViewById(R.id.layout_setting);
        tvRange = (TextView) findViewById(R.id.tv_setting_range);
        tvAllStudent = (TextView) findViewById(R.id.tv_range_all);
        tvOnlineStudent = (TextView) findViewById(R.id.tv_range_online);
        tvAllGroups = (TextView) findViewById(R.id.tv_range_group);
        tvNumber = (TextView) findViewById(R.id.tv_setting_number);
        tvMin = (TextView) findViewById(R.id.tv_number_min);
        tvMax = (TextView) findViewById(R.id.tv_number_max);
        levelSeekBar = (LevelSeekBar) findViewById(R.id.level_seekbar);
        tvModel = (TextView) findViewById(R.id.tv_setting_model);
        layoutSettingModel = findViewById(R.id.layout_setting_mode);
        tvAutoStop = (TextView) findViewById(R.id.tv_auto_stop);
        tvManualStop = (TextView) findViewById(R.id.tv_manual_stop);

        // The screen opens on the pick view, with the settings panel hidden.
        layoutTitle.setVisibility(View.VISIBLE);
        layoutSetting.setVisibility(View.INVISIBLE);

        // Opening settings resets the start text, which a previous empty result may have set to
        // "none". It hides the animation and results, stops any running animation without a
        // selection, and re-applies the highlights and seek bar level from the current fields.
        tvSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                layoutSetting.setVisibility(View.VISIBLE);
                btnClose.setText(R.string.confirm);
                tvStart.setText(R.string.random_start);
                tvStart.setVisibility(View.INVISIBLE);
                layoutAnim.setVisibility(View.INVISIBLE);
                layoutValue.setVisibility(View.INVISIBLE);
                animRandom.stopAnim(false);
                tvName.setVisibility(View.INVISIBLE);
                setRange(range);
                setStopModel(stopModel);
                levelSeekBar.setLevel(number);
            }
        });
        tvAllStudent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setRange(0);
            }
        });
        tvOnlineStudent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setRange(1);
            }
        });
        tvAllGroups.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setRange(2);
            }
        });
        tvAutoStop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setStopModel(0);
            }
        });
        tvManualStop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setStopModel(1);
            }
        });
        // A count change takes effect at once: it is stored in the field and in preferences, and
        // the title is rebuilt with it.
        levelSeekBar.setOnLevelChangeListener(new LevelSeekBar.OnLevelChangeListener() {

            @Override
            public void onLevelChange(int level) {
                number = level;
                PreferencesUtil.setIntData(mInstance, "number", number);
                setTitle();
            }
        });

        // The listeners above reference layoutValue, which is only assigned below. They work
        // because they run on later taps, not during initView.
        Drawable d1 = new RoundDrawable(getResources().getColor(R.color.color_469167));
        layoutSettingModel.setBackgroundDrawable(d1);

        // 选定人
        layoutValue = findViewById(R.id.layout_value);
        layoutValue1 = findViewById(R.id.layout_value1);
        ivValue1 = (ImageView) findViewById(R.id.iv_value1);
        tvValue1 = (TextView) findViewById(R.id.tv_value1);
        layoutValue2 = findViewById(R.id.layout_value2);
        ivValue2 = (ImageView) findViewById(R.id.iv_value2);
        tvValue2 = (TextView) findViewById(R.id.tv_value2);
        layoutValue3 = findViewById(R.id.layout_value3);
        ivValue3 = (ImageView) findViewById(R.id.iv_value3);
        tvValue3 = (TextView) findViewById(R.id.tv_value3);
        layoutValue4 = findViewById(R.id.layout_value4);
        ivValue4 = (ImageView) findViewById(R.id.iv_value4);
        tvValue4 = (TextView) findViewById(R.id.tv_value4);
        layoutValue.setVisibility(View.INVISIBLE);
        // Tapping the shown results starts a new pick with the current settings, the same way the
        // start text does.
        layoutValue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 开始抽取动画
                if (!animRandom.isAnimating()) {
                    tvName.setVisibility(View.INVISIBLE);
                    tvStart.setVisibility(View.INVISIBLE);
                    animRandom.startAnim();
                    tvSetting.setClickable(false);
                    layoutValue.setVisibility(View.INVISIBLE);
                    sendData(GsonUtils.getByte(CommandProtocol.OpenPickPerson));
                    sendData(GsonUtils.getByte(CommandProtocol.StartPick, new SendRandomStatus(range,
                            number, stopModel)));
                }
            }
        });
        // Applies the restored values after all views are found. setRange and setStopModel also
        // rewrite the title and save the values back to preferences.
        setRange(range);
        setStopModel(stopModel);
        levelSeekBar.setLevel(number);

    }

    /**
     * 选择范围(全校学生,在线学生或全部小组)
     * 
     * @param position 0,全校学生;1,在线学生; 2,全部小组
     */
    private void setRange(int position) {
        // Resets all three range buttons to transparent with green text, then highlights only the
        // chosen one with a rounded green background and white text. Any position other than 0 or
        // 1 is handled as groups; for groups the count label switches to random_number2. The value
        // is handed to the animation view, stored, saved under "online" and the title is rebuilt.
        animRandom.setGroupType(position);
        Drawable d1 = new RoundDrawable(getResources().getColor(R.color.color_469167));
        tvAllStudent.setBackgroundResource(R.drawable.transparent);
        tvAllStudent.setTextColor(getResources().getColor(R.color.color_469167));
        tvOnlineStudent.setBackgroundResource(R.drawable.transparent);
        tvOnlineStudent.setTextColor(getResources().getColor(R.color.color_469167));
        tvAllGroups.setBackgroundResource(R.drawable.transparent);
        tvAllGroups.setTextColor(getResources().getColor(R.color.color_469167));
        if (position == 0) {
            tvAllStudent.setBackgroundDrawable(d1);
            tvAllStudent.setTextColor(getResources().getColor(R.color.color_ffffff));
            tvNumber.setText(R.string.random_number);
        } else if (position == 1) {
            tvOnlineStudent.setBackgroundDrawable(d1);
            tvOnlineStudent.setTextColor(getResources().getColor(R.color.color_ffffff));
            tvNumber.setText(R.string.random_number);
        } else {
            tvAllGroups.setBackgroundDrawable(d1);
            tvAllGroups.setTextColor(getResources().getColor(R.color.color_ffffff));
            tvNumber.setText(R.string.random_number2);
        }
        range = position;
        PreferencesUtil.setIntData(mInstance, "online", range);
        setTitle();
    }

    private void setStopModel(int model) {
        // 0 highlights auto stop; any other value highlights manual stop. The value is then
        // stored, saved under "stopModel" and the title is rebuilt.
        Drawable d1 = new RoundDrawable(getResources().getColor(R.color.color_85b49b));
        if (model == 0) {
            tvAutoStop.setBackgroundDrawable(d1);
            tvManualStop.setBackgroundResource(R.drawable.transparent);
        } else {
            tvManualStop.setBackgroundDrawable(d1);
            tvAutoStop.setBackgroundResource(R.drawable.transparent);
        }
        stopModel = model;
        PreferencesUtil.setIntData(mInstance, "stopModel", stopModel);
        setTitle();
    }

    /**
     * Builds the title from range and number. The default locale's string form must equal that of
     * Locale.US exactly, so only en_US takes the first branch, while other English locales such as
     * en_GB take the second. The first branch picks a singular or plural format string from range
     * and from whether number is above 1. Example: range 1 with number 3 formats
     * random_setting_title_online_students with 3.
     */
    private void setTitle() {
        StringBuffer stringBuffer = new StringBuffer();
        String locale = Locale.getDefault().toString();
        if (locale.equals(Locale.US.toString())) {
            stringBuffer.append(getString(R.string.random_title));
            stringBuffer.append("" + number);
            if (range == 0) {
                if (number > 1) {
                    tvTitle.setText(String.format(Locale.getDefault(),
                            getString(R.string.random_setting_title_students), number));
                } else {
                    tvTitle.setText(String.format(Locale.getDefault(),
                            getString(R.string.random_setting_title_student), number));
                }
            } else if (range == 1) {
                if (number > 1) {
                    tvTitle.setText(String.format(Locale.getDefault(),
                            getString(R.string.random_setting_title_online_students), number));
                } else {
                    tvTitle.setText(String.format(Locale.getDefault(),
                            getString(R.string.random_setting_title_online_student), number));
                }
            } else {
                if (number > 1) {
                    tvTitle.setText(String.format(Locale.getDefault(),
                            getString(R.string.random_setting_title_groups), number));
                } else {
                    tvTitle.setText(String.format(Locale.getDefault(),
                            getString(R.string.random_setting_title_group), number));
                }
            }
        } else {
            // Non-US title: prefix text, a space, the count and a unit. Groups leave out
            // random_title and use random_group as the unit. Example: range 2 with number 2 gives
            // random_all_groups, " ", "2", then random_group.
            if (range == 0) {
                stringBuffer.append(getString(R.string.random_title));
                stringBuffer.append(getString(R.string.random_all_students));
            } else if (range == 1) {
                stringBuffer.append(getString(R.string.random_title));
                stringBuffer.append(getString(R.string.random_online_students));
            } else {
                stringBuffer.append(getString(R.string.random_all_groups));
            }
            stringBuffer.append(" ");
            stringBuffer.append("" + number);
            if (range == 2) {
                stringBuffer.append(getString(R.string.random_group));
            } else {
                stringBuffer.append(getString(R.string.random_people));
            }
            tvTitle.setText(stringBuffer.toString());
        }
    }

    /**
     * Runs on the main thread through EventBus, so it can touch views directly. It re-enables
     * settings first, so the panel can be opened again whatever the result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectedStudentId event) {
        tvSetting.setClickable(true);
        tvStart.setVisibility(View.INVISIBLE);

        // A null or empty list means a single result given only as selectedStudentId, resolved to
        // a name through AppData. If no name is found, the start text shows "none" and the
        // animation stops without a selection; otherwise the name is shown and stopAnim(true)
        // marks a selection.
        if ((event.getList() == null) || (event.getList().isEmpty())) {
            // 单人服务端传回的是学生ID
            String selectedName = AppData.getData().getSNameById(event.getSelectedStudentId());
            if (TextUtil.isEmpty(selectedName)) {
                tvStart.setText(R.string.none);
                tvStart.setVisibility(View.VISIBLE);
                tvName.setVisibility(View.INVISIBLE);
                animRandom.stopAnim(false);
            } else {
                tvStart.setVisibility(View.INVISIBLE);
                tvName.setText(selectedName);
                tvName.setVisibility(View.VISIBLE);
                animRandom.stopAnim(true);
            }
        } else {
            // For a one-entry list, when getIsgroup() returns 1 the name is looked up by id and a
            // head icon is set on the animation. Otherwise the entry's own name is used and no
            // icon is set.
            if (event.getList().size() == 1) {
                String selectedName = "";
                if (event.getIsgroup() == 1) {
                    selectedName = AppData.getData().getSNameById(event.getList().get(0).getId());
                } else {
                    selectedName = event.getList().get(0).getName();
                }
                if (TextUtil.isEmpty(selectedName)) {
                    tvStart.setText(R.string.none);
                    tvStart.setVisibility(View.VISIBLE);
                    tvName.setVisibility(View.INVISIBLE);
                    animRandom.stopAnim(false);
                } else {

                    tvName.setText(selectedName);
                    tvName.setVisibility(View.VISIBLE);
                    animRandom.stopAnim(true);
                    //如果姓名前带有头像图标
                    if(event.getIsgroup() == 1){
                        animRandom.setSelectedHead(getHeadId(event.getList().get(0).getId(), event.getList().get(0).getSex()));
                    }
                }
            } else if (event.getList().size() == 2) {
                tvName.setVisibility(View.INVISIBLE);
                layoutValue.setVisibility(View.VISIBLE);
                layoutValue1.setVisibility(View.VISIBLE);
                layoutValue2.setVisibility(View.VISIBLE);
                layoutValue3.setVisibility(View.GONE);
                layoutValue4.setVisibility(View.GONE);
                if (event.getIsgroup() == 1) {
                    ivValue1.setImageResource(getHeadId(event.getList().get(0).getId(), event.getList().get(0).getSex()));
                    ivValue2.setImageResource(getHeadId(event.getList().get(1).getId(), event.getList().get(1).getSex()));
                    tvValue1.setText(AppData.getData().getSNameById(event.getList().get(0).getId()));
                    tvValue2.setText(AppData.getData().getSNameById(event.getList().get(1).getId()));
                } else {
                    ivValue1.setImageResource(R.drawable.honor_group1);
                    ivValue2.setImageResource(R.drawable.honor_group2);
                    tvValue1.setText(event.getList().get(0).getName());
                    tvValue2.setText(event.getList().get(1).getName());
                }
                animRandom.stopAnim(false);
            } else if (event.getList().size() == 3) {
                tvName.setVisibility(View.INVISIBLE);
                layoutValue.setVisibility(View.VISIBLE);
                layoutValue1.setVisibility(View.VISIBLE);
                layoutValue2.setVisibility(View.VISIBLE);
                layoutValue3.setVisibility(View.VISIBLE);
                layoutValue4.setVisibility(View.GONE);
                if (event.getIsgroup() == 1) {
                    ivValue1.setImageResource(getHeadId(event.getList().get(0).getId(), event.getList().get(0).getSex()));
                    ivValue2.setImageResource(getHeadId(event.getList().get(1).getId(), event.getList().get(1).getSex()));
                    ivValue3.setImageResource(getHeadId(event.getList().get(2).getId(), event.getList().get(2).getSex()));
                    tvValue1.setText(AppData.getData().getSNameById(event.getList().get(0).getId()));
                    tvValue2.setText(AppData.getData().getSNameById(event.getList().get(1).getId()));
                    tvValue3.setText(AppData.getData().getSNameById(event.getList().get(2).getId()));
                } else {
                    ivValue1.setImageResource(R.drawable.honor_group1);
                    ivValue2.setImageResource(R.drawable.honor_group2);
                    ivValue3.setImageResource(R.drawable.honor_group3);
                    tvValue1.setText(event.getList().get(0).getName());
                    tvValue2.setText(event.getList().get(1).getName());
                    tvValue3.setText(event.getList().get(2).getName());
                }
                animRandom.stopAnim(false);
            } else {
                tvName.setVisibility(View.INVISIBLE);
                layoutValue.setVisibility(View.VISIBLE);
                layoutValue1.setVisibility(View.VISIBLE);
                layoutValue2.setVisibility(View.VISIBLE);
                layoutValue3.setVisibility(View.VISIBLE);
                layoutValue4.setVisibility(View.VISIBLE);
                if (event.getIsgroup() == 1) {
                    ivValue1.setImageResource(getHeadId(event.getList().get(0).getId(), event.getList().get(0).getSex()));
                    ivValue2.setImageResource(getHeadId(event.getList().get(1).getId(), event.getList().get(1).getSex()));
                    ivValue3.setImageResource(getHeadId(event.getList().get(2).getId(), event.getList().get(2).getSex()));
                    ivValue4.setImageResource(getHeadId(event.getList().get(3).getId(), event.getList().get(3).getSex()));
                    tvValue1.setText(AppData.getData().getSNameById(event.getList().get(0).getId()));
                    tvValue2.setText(AppData.getData().getSNameById(event.getList().get(1).getId()));
                    tvValue3.setText(AppData.getData().getSNameById(event.getList().get(2).getId()));
                    tvValue4.setText(AppData.getData().getSNameById(event.getList().get(3).getId()));
                } else {
                    ivValue1.setImageResource(R.drawable.honor_group1);
                    ivValue2.setImageResource(R.drawable.honor_group2);
                    ivValue3.setImageResource(R.drawable.honor_group3);
                    ivValue4.setImageResource(R.drawable.honor_group4);
                    tvValue1.setText(event.getList().get(0).getName());
                    tvValue2.setText(event.getList().get(1).getName());
                    tvValue3.setText(event.getList().get(2).getName());
                    tvValue4.setText(event.getList().get(3).getName());
                }
                animRandom.stopAnim(false);
            }
        }
    }
    /**
     * Picks a head drawable from the parity of the id's last character read as a hex digit, with
     * sex 1 or -1 choosing the head1/head2 pair and any other value head3/head4. Example: an id
     * ending in "b" gives 11, which is odd, so sex 1 yields honor_head2. An empty id makes
     * substring throw, and a non-hex last character makes parseInt throw NumberFormatException.
     */
    public int getHeadId(String id, int sex){
        Log.d(TAG, "getHeadId:sex= "+sex);
        int jiou =Integer.parseInt(id.substring(id.length()-1, id.length()), 16)%2;
        if (sex == 1 || sex == -1 ){
            return jiou == 0 ? R.drawable.honor_head1 : R.drawable.honor_head2;
        } else {
            return jiou == 0 ? R.drawable.honor_head3: R.drawable.honor_head4;
        }

    }
    @Override
    public void onBackPressed() {
        // After the default back handling, ClosePickPerson is sent and the animation is stopped
        // without a selection. The close button takes this same path when settings are hidden.
        super.onBackPressed();
        sendData(GsonUtils.getByte(CommandProtocol.ClosePickPerson));
        animRandom.stopAnim(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, passing 0 for both resources so no transition animation plays
        // on leaving.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the animation whenever the screen leaves the foreground, without marking a
        // selection.
        animRandom.stopAnim(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the blur set up by Blur.display on the root view in initView.
        Blur.release();
    }

    @Override
    protected void resetViewSize() {
        // Applies fixed sizes, font sizes, margins and paddings through ViewUtil to the views
        // found in initView, so those fields must already be assigned when this runs.
        ViewUtil.titleHeight(mInstance, layoutTitle);
        ViewUtil.font(mInstance, 42, tvTitle);
        ViewUtil.font(mInstance, 42, tvSetting);
        ViewUtil.margins_y(mInstance, 0, 0, 24, 0, tvSetting);

        ViewUtil.size_y(mInstance, 498, 498, tvStart);
        ViewUtil.font(mInstance, 76, tvStart);
        ViewUtil.size(mInstance, 720, 240, animRandom);
        ViewUtil.font(mInstance, 44, tvName);
        ViewUtil.margins_y(mInstance, 0, 14, 0, 0, tvName);

        ViewUtil.size_y(mInstance, 266, 138, btnClose);
        ViewUtil.margins_y(mInstance, 0, 0, 0, 100, btnClose);
        ViewUtil.font(mInstance, 42, btnClose);

        ViewUtil.size_y(mInstance, 676, 630, layoutSetting);
        ViewUtil.padding_y(mInstance, 24, 40, 24, 40, layoutSetting);
        ViewUtil.font(mInstance, 30, tvRange);
        ViewUtil.margins_y(mInstance, 0, 0, 0, 24, tvRange);

        ViewUtil.size_y(mInstance, 200, 80, tvAllStudent);
        ViewUtil.font(mInstance, 36, tvAllStudent);
        ViewUtil.size_y(mInstance, 200, 80, tvOnlineStudent);
        ViewUtil.font(mInstance, 36, tvOnlineStudent);
        ViewUtil.margins_y(mInstance, 14, 0, 14, 0, tvOnlineStudent);
        ViewUtil.size_y(mInstance, 200, 80, tvAllGroups);
        ViewUtil.font(mInstance, 36, tvAllGroups);

        ViewUtil.font(mInstance, 30, tvNumber);
        ViewUtil.margins_y(mInstance, 0, 40, 0, 20, tvNumber);
        ViewUtil.font(mInstance, 34, tvMin);
        ViewUtil.font(mInstance, 34, tvMax);
        ViewUtil.size_y(mInstance, 560, 70, levelSeekBar);

        ViewUtil.font(mInstance, 30, tvModel);
        ViewUtil.margins_y(mInstance, 0, 40, 0, 27, tvModel);
        ViewUtil.size_y(mInstance, 628, 100, layoutSettingModel);
        ViewUtil.size_y(mInstance, 306, 84, tvAutoStop);
        ViewUtil.font(mInstance, 36, tvAutoStop);
        ViewUtil.margins_y(mInstance, 8, 0, 0, 0, tvAutoStop);
        ViewUtil.size_y(mInstance, 306, 84, tvManualStop);
        ViewUtil.font(mInstance, 36, tvManualStop);
        ViewUtil.margins_y(mInstance, 0, 0, 8, 0, tvManualStop);

        ViewUtil.size_y(mInstance, 240, 240, ivValue1);
        ViewUtil.padding_y(mInstance, 10, 10, 10, 10, ivValue1);
        ViewUtil.font(mInstance, 44, tvValue1);
        ViewUtil.margins_y(mInstance, 0, 14, 0, 0, tvValue1);
        ViewUtil.margins_y(mInstance, 0, 0, 120, 0, layoutValue1);
        ViewUtil.size_y(mInstance, 240, 240, ivValue2);
        ViewUtil.padding_y(mInstance, 10, 10, 10, 10, ivValue2);
        ViewUtil.font(mInstance, 44, tvValue2);
        ViewUtil.margins_y(mInstance, 0, 14, 0, 0, tvValue2);
        ViewUtil.size_y(mInstance, 240, 240, ivValue3);
        ViewUtil.padding_y(mInstance, 10, 10, 10, 10, ivValue3);
        ViewUtil.font(mInstance, 44, tvValue3);
        ViewUtil.margins_y(mInstance, 0, 14, 0, 0, tvValue3);
        ViewUtil.margins_y(mInstance, 0, 72, 120, 0, layoutValue3);
        ViewUtil.size_y(mInstance, 240, 240, ivValue4);
        ViewUtil.padding_y(mInstance, 10, 10, 10, 10, ivValue4);
        ViewUtil.font(mInstance, 44, tvValue4);
        ViewUtil.margins_y(mInstance, 0, 14, 0, 0, tvValue4);
        ViewUtil.margins_y(mInstance, 0, 72, 0, 0, layoutValue4);

    }
}
