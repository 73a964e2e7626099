/*
 * Screen-projection page that lets the user start or stop casting the device screen and choose
 * high or normal quality, keeping the choice and the last tcp target in preferences. Starting
 * either reuses a capture grant held in AppContext and starts ScreenBroadcastService at once, or
 * asks the system for screen-capture permission and starts the service one second after it is
 * granted. The page shares static state with ScreenBroadcastService: isRecordOn decides what the
 * buttons do, and isHighBitrate carries the chosen quality. EventBus events update the status text
 * (EventProjection) and supply a publish address (EventLive), which becomes an ACTION_START
 * broadcast; stopping uses an ACTION_EXIT broadcast.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventExit;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventLive;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventProjection;
import com.cylalix.eschoolbag.mobclass.projection.ScreenBroadcastService;
import com.cylalix.eschoolbag.mobclass.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.util.blur.Blur;
import com.cylalix.eschoolbag.mobclass.view.RoundDrawable;
import com.cylalix.rtmpstreamer.utils.PreviewSize;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 投屏activity
 */

public class ProjectionActivity260 extends BaseActivity {

    private View viewRoot;
    private View viewbg;
    private View viewbgDown;
    private TextView tvStart;
    private View ivLogo;
    private TextView tvTips;
    private View viewLine;
    private TextView tvQualityTips;
    private TextView tvQualityHigh;
    private TextView tvQualityLow;
    private Button btnClose;

    /**
     * Request code that onActivityResult matches to recognise the reply to the screen-capture
     * permission request.
     */
    private static final int REQUEST_MEDIA_PROJECTION = 1;

    private MediaProjectionManager mMpMngr;
    /**
     * Capture grant: a null intent or a zero code means none is held yet, and startIntent then
     * asks the user.
     */
    private Intent mResultIntent = null;
    private int mResultCode = 0;
    private boolean isHigh;//是否高清
    /**
     * Created during construction, so it posts to the main thread; it runs the delayed service
     * start and the delayed toast, and onDestroy clears it.
     */
    private Handler mHandler = new Handler();
    private View viewTest;
    /**
     * Tap counter for the hidden view_test gesture; stepTime holds the time of the previous tap.
     */
    private int step = 0;
    private long stepTime = 0;
    /**
     * Once set by the tap gesture, onBackPressed closes the page even while recording.
     */
    private boolean isProjectionDEBUG = false;
    private boolean toastOnly = false;

    /**
     * Last tcp target and its screen size, restored in initParams and rewritten by
     * startProjection.
     */
    private int intentWidth;
    private int intentHeight;
    private String intentUrl;

    /**
     * Preference keys for the saved quality choice and the last target.
     */
    private static final String PROJECTION_QUALITY = "PROJECTION_QUALITY";
    private static final String PROJECTION_URL = "PROJECTION_URL";
    private static final String PROJECTION_WIDTH = "PROJECTION_WIDTH";
    private static final String PROJECTION_HEIGHT = "PROJECTION_HEIGHT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projection);
        setPcControledNeedFinish(false);

    }


    @Override
    protected void initParams() {
        // Restores the saved quality; initView applies it to the buttons afterwards.
        isHigh = PreferencesUtil.getBooleanData(mInstance, PROJECTION_QUALITY);
        intentUrl = PreferencesUtil.getStringData(mInstance,PROJECTION_URL);
        intentWidth = PreferencesUtil.getIntData(mInstance,PROJECTION_WIDTH);
        intentHeight = PreferencesUtil.getIntData(mInstance,PROJECTION_HEIGHT);
    }

    @TargetApi(21)
    @Override
    protected void initView() {
        viewRoot = findViewById(R.id.layout_root);
        Blur.display(mInstance, viewRoot);
        viewbg = findViewById(R.id.layout_bg);
        viewbgDown = findViewById(R.id.view_bg_down);
        tvStart = (TextView) findViewById(R.id.tv_start);
        tvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While recording, this button stops the projection: it broadcasts ACTION_EXIT,
                // sends message 701 and closes the page. Otherwise it shows the connecting tip and
                // starts through startIntent, reusing any grant cached in AppContext.
                if (ScreenBroadcastService.isRecordOn) {
                    Intent intent = new Intent();
                    intent.setAction(ScreenBroadcastService.ACTION_EXIT);
                    sendBroadcast(intent);
                    sendData(GsonUtils.getByte(701));
                    finish();
                } else {
                    // tvTips is looked up further down in initView, but this runs only on a click,
                    // after initView has finished.
                    tvTips.setVisibility(View.VISIBLE);
                    mMpMngr = (MediaProjectionManager) getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                    mResultIntent = AppContext.getResultIntent();
                    mResultCode = AppContext.getResultCode();
                    startIntent();
                }
            }
        });
        ivLogo = findViewById(R.id.iv_logo);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        viewLine = findViewById(R.id.view_line);
        tvQualityTips = (TextView) findViewById(R.id.tv_quality_tips);
        tvQualityHigh = (TextView) findViewById(R.id.tv_quality_high);
        tvQualityLow = (TextView) findViewById(R.id.tv_quality_low);
        tvTips.setText(R.string.in_projection_connect);
        tvQualityHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CCLog.v("ooo", "高清");
                // Quality cannot change during a projection; otherwise the choice is saved and
                // then copied to the service flag.
                if (ScreenBroadcastService.isRecordOn) {
                    toast(getString(R.string.please_stopprojection_before_switch));
                } else {
                    setQuality(true);
                    changeQuality();
                }

            }
        });
        tvQualityLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CCLog.v("ooo", "普通");
                if (ScreenBroadcastService.isRecordOn) {
                    toast(getString(R.string.please_stopprojection_before_switch));
                } else {
                    setQuality(false);
                    changeQuality();
                }

            }
        });
        btnClose = (Button) findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        viewTest = findViewById(R.id.view_test);
        viewTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap, or a tap 2000 ms or more after the previous one, restarts the
                // count at 0, and each quicker tap adds one. Six quick taps in a row give step
                // 0,1,2,3,4,5; at 5 the debug flag is set and the page leaves through
                // onBackPressed.
                if (stepTime == 0 || (System.currentTimeMillis() - stepTime) >= 2000) {
                    step = 0;
                    stepTime = System.currentTimeMillis();
                } else {
                    step++;
                    stepTime = System.currentTimeMillis();
                    if (step > 4) {
                        isProjectionDEBUG = true;
                        onBackPressed();
                        step = 0;
                    }
                }
            }
        });

        // When opened during a projection, the labels show the stop state and quality comes from
        // the service flag instead of preferences; setQuality also writes it back to preferences.
        if (ScreenBroadcastService.isRecordOn) {
            tvStart.setText(R.string.end_projection);
            btnClose.setText(R.string.back_home);
            tvTips.setText(R.string.in_projection);
            tvTips.setVisibility(View.VISIBLE);
            isHigh = ScreenBroadcastService.isHighBitrate;
            setQuality(isHigh);
        } else {
            tvStart.setText(R.string.start_projection);
            btnClose.setText(R.string.back);
            tvTips.setText(R.string.in_projection_connect);
            tvTips.setVisibility(View.INVISIBLE);
        }
        // Runs for both branches, so the restored or service quality is always shown on the
        // buttons.
        setQuality(isHigh);
        // MediaProjection exists only from API 21, so older devices leave at once; otherwise the
        // service flag is seeded with the current quality.
        if (Build.VERSION.SDK_INT < 21) {
            toast(getString(R.string.support_above_android_l));
            finish();
        } else {
            ScreenBroadcastService.isHighBitrate = isHigh;
        }
    }


    @Override
    protected void myFinish() {
        // Stops a running projection before the base close, and sends message 701 whether or not
        // one was running.
        if (ScreenBroadcastService.isRecordOn) {
            Intent intent = new Intent();
            intent.setAction(ScreenBroadcastService.ACTION_EXIT);
            sendBroadcast(intent);
        }
        sendData(GsonUtils.getByte(701));
        super.myFinish();
    }

    @Override
    public void onBackPressed() {
        // When not recording, or after the hidden gesture, back closes the page and sends 701.
        // While recording it leaves the page in the background instead, so the projection keeps
        // running.
        if (!ScreenBroadcastService.isRecordOn || isProjectionDEBUG) {
            super.onBackPressed();
            sendData(GsonUtils.getByte(701));
        } else {
            simulationHomeKeyBack();
        }
    }

    /**
     * 模拟内置Home按钮返回键
     */
    private void simulationHomeKeyBack() {
        // When AppContext.isDiandi() holds, the page posts EventExit(true) and closes. Otherwise
        // it brings the home screen forward and, 100 ms later, shows a single toast that
        // projection continues in the background.
        if (AppContext.isDiandi()) {
            EventBus.getDefault().post(new EventExit(true));
            finish();
        } else {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CCToast.toastOnce(getString(R.string.projection_run_in_background));
                }
            }, 100);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventProjection eventProjection) {
        // A connected event switches the tip and the start button to the running state. A
        // disconnected event only resets the tip text and leaves the button label as it was.
        if (eventProjection != null) {
            if (eventProjection.isConnected()) {
                tvTips.setText(R.string.in_projection);
                tvStart.setText(R.string.end_projection);
            } else {
                tvTips.setText(R.string.in_projection_connect);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventLive eventLive) {
        if (eventLive != null) {
            // The address for the event's port gets the screen size appended with the pixel sizes
            // cut to int; for example 1920.0 by 1080.0 gives "?screensize=1920x1080".
            String pubUrl = AppData.getData().getLiveURL(eventLive.getPort());
            Log.i(TAG, "onEventMainThread: pubUrl=" + pubUrl);
            pubUrl += "?screensize=" + (int) eventLive.getPixelWidth() + "x" + (int) eventLive.getPixelHeight();
            startProjection(pubUrl);
        }
    }

    private void startProjection(String pubUrl) {
        Log.i(TAG, "startProjection: " + pubUrl);
        Intent intent = new Intent();
        String url = "";
        if (pubUrl.startsWith("rtmp://")) {
            url = pubUrl;
            intent.putExtra("url", url);
        } else if (pubUrl.startsWith("tcp://")) {
            url = pubUrl;
            String[] urls = pubUrl.split("\\?");
            if (urls != null && urls.length > 1) {
                url = urls[0];
                String screenSize = urls[1];
                if (!TextUtils.isEmpty(screenSize) && screenSize.startsWith("screensize=")) {
                    String[] sizes = screenSize.replace("screensize=", "").split("x");
                    if (sizes != null && sizes.length > 1) {
                        try {
                            Integer.parseInt(sizes[0]);
                            Integer.parseInt(sizes[1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            intent.putExtra("url", url);
            // The longer display side becomes the width and the shorter the height, so the saved
            // size is landscape in any orientation; a 1080x2340 portrait screen gives 2340x1080.
            int width = Math.max(getResources().getDisplayMetrics().widthPixels,
                    getResources().getDisplayMetrics().heightPixels);
            int height = Math.min(getResources().getDisplayMetrics().widthPixels,
                    getResources().getDisplayMetrics().heightPixels);
            intentUrl = url;
            intentWidth = width;
            intentHeight = height;
            PreferencesUtil.setStringData(mInstance,PROJECTION_URL,intentUrl);
            PreferencesUtil.setIntData(mInstance,PROJECTION_WIDTH,intentWidth);
            PreferencesUtil.setIntData(mInstance,PROJECTION_HEIGHT,intentHeight);
        }
        // Any other scheme leaves url empty, so an error toast is shown instead of the start
        // broadcast.
        if (!TextUtils.isEmpty(url)) {
            intent.setAction(ScreenBroadcastService.ACTION_START);
            Log.i(TAG, "startProjection: sendBroadcast" + intent.toString());
            sendBroadcast(intent);
        } else {
            Toast.makeText(this, R.string.projection_url_error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void resetViewSize() {
        ViewUtil.size_y(mInstance, 640, 900, viewbg);
        ViewUtil.margins_y(mInstance, 0, 60, 0, 0, viewbg);
        ViewUtil.padding_y(mInstance, 25, 42, 25, 120, viewbg);
        ViewUtil.size_y(mInstance, 420, 90, viewbgDown);
        ViewUtil.size_y(mInstance, 380, 144, tvStart);
        ViewUtil.margins_y(mInstance, 0, 0, 0, 20, tvStart);
        ViewUtil.font(mInstance, 44, tvStart);
        ViewUtil.size_y(mInstance, 364, 273, ivLogo);
        ViewUtil.margins_y(mInstance, 0, 60, 0, 0, ivLogo);
        ViewUtil.font(mInstance, 36, tvTips);
        ViewUtil.margins_y(mInstance, 0, 28, 0, 28, tvTips);
        ViewUtil.size_y(mInstance, 500, 4, viewLine);
        ViewUtil.font(mInstance, 36, tvQualityTips);
        ViewUtil.margins_y(mInstance, 0, 28, 0, 48, tvQualityTips);
        ViewUtil.size_y(mInstance, 220, 104, tvQualityHigh);
        ViewUtil.size_y(mInstance, 220, 104, tvQualityLow);
        ViewUtil.font(mInstance, 42, tvQualityHigh);
        ViewUtil.font(mInstance, 42, tvQualityLow);
        ViewUtil.size_y(mInstance, 266, 138, btnClose);
        ViewUtil.margins_y(mInstance, 0, 0, 0, 52, btnClose);
        ViewUtil.font(mInstance, 36, btnClose);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A delayed start of the projection still pending is dropped with the page.
        mHandler.removeCallbacksAndMessages(null);
        // Pairs with Blur.display in initView.
        Blur.release();
    }

    /**
     * Saves the choice and marks the selected button with a rounded coloured background while
     * clearing the other one. It leaves the service flag alone; changeQuality copies it there.
     */
    private void setQuality(boolean isHigh) {
        PreferencesUtil.setBooleanData(this, PROJECTION_QUALITY, isHigh);
        this.isHigh = isHigh;
        if (isHigh) {
            tvQualityHigh.setSelected(true);
            tvQualityHigh.setBackgroundDrawable(new RoundDrawable(getResources().getColor(R.color.color_469167)));
            tvQualityLow.setSelected(false);
            tvQualityLow.setBackgroundResource(R.drawable.transparent);
        } else {
            tvQualityLow.setSelected(true);
            tvQualityLow.setBackgroundDrawable(new RoundDrawable(getResources().getColor(R.color.color_469167)));
            tvQualityHigh.setSelected(false);
            tvQualityHigh.setBackgroundResource(R.drawable.transparent);
        }
    }

    private void changeQuality() {
        ScreenBroadcastService.isHighBitrate = isHigh;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void startIntent() {
        // A grant already held (non-null intent and non-zero code; RESULT_OK is -1, so a granted
        // code passes) skips the dialog. The service starts at once and message 700 is sent with
        // PreviewSize(1440, 900, 1).
        if (mResultIntent != null && mResultCode != 0) {
            startService(new Intent(getApplicationContext(), ScreenBroadcastService.class));
            sendData(GsonUtils.getByte(700, new PreviewSize(1440, 900, 1)));
            return;
        }
        startActivityForResult(mMpMngr.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the reply to the projection request is handled here.
        if (requestCode != REQUEST_MEDIA_PROJECTION) return;
        // A cancelled or failed request closes the page.
        if (resultCode != RESULT_OK) {
            toast(getString(R.string.projection_error_check_permissions));
            finish();
            return;
        }
        Log.i(TAG, "get capture permission success!");
        // The grant and the manager are stored in AppContext as well, so later starts through
        // startIntent skip the dialog.
        mResultCode = resultCode;
        mResultIntent = data;
        AppContext.setResultCode(resultCode);
        AppContext.setResultIntent(data);
        AppContext.setMpmngr(mMpMngr);
        // The service start and the 700 message come 1000 ms later; if the page is destroyed
        // first, onDestroy drops this runnable.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startService(new Intent(getApplicationContext(), ScreenBroadcastService.class));
                sendData(GsonUtils.getByte(700, new PreviewSize(1440, 900, 1)));
            }
        }, 1000);


    }

}
