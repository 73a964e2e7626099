/*
 * Runs the start-up screen: it chooses between the first-run guide and the normal splash, asks for
 * three permissions, and routes onward from the permission callbacks. On the first run for the
 * current version name (nothing stored under it yet, which GuideActivity writes), either callback
 * opens GuideActivity. Otherwise both callbacks load the stored user, show the gateway image,
 * clear caches after an upgrade and, once MIN_ANIMA_DURATION ms have passed since onCreate, show
 * the splash advert and request advert data. When the advert is dismissed, canGoNext decides
 * whether to go on to the login or main screen based on the stored login flag.
 */
package net.cylalix.app.eyu.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cylalix.app.log.Log;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;

import java.io.File;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.AdvertiseBean;
import net.cylalix.app.eyu.entity.Gateway;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.tabspec.views.SplashAdView;
import net.cylalix.app.eyu.utils.EduTools;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.NumberProgressBar;

import org.json.JSONObject;

public class LaunchActivity extends BaseActivity {
	public final static int PERMISSION_REQUESTCODE_START = 150;
	/**
	 * Minimum time in milliseconds between startTime and leaving for the advert or the next
	 * screen.
	 */
	private final long MIN_ANIMA_DURATION = 1000;
	private JyUser jyUser;
	/**
	 * Set only on the non-guide path of onCreate; the delay arithmetic in startAdvertisePage and
	 * goNext reads it.
	 */
	private long startTime = 0;
	private ImageView imgBg;

	private NumberProgressBar numberProgressBar;
	private TextView size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launch_view);
		// On the first run for this version name, only the cache check and the permission request
		// run here. imgBg, the notice id, startTime and shared content are left untouched on that
		// path.
		showGuid = showHomeGuid();
		if (showGuid) {
			// The version is recorded on the first run too: otherwise the next start takes
			// itself for an upgrade and logs the user out.
			clearUploadCache();
			checkPermissions(PERMISSION_REQUESTCODE_START, permissions);
		} else {
			imgBg = (ImageView) findViewById(R.id.img_bg);
			getNoticeId(getIntent());
			startTime = System.currentTimeMillis();
			checkPermissions(PERMISSION_REQUESTCODE_START, permissions);
			intentShare();
		}
	}

	/**
	 * Keeps the URI of a shared or opened file as a string under "shared_image_path", taking it
	 * from EXTRA_STREAM for SEND and from the intent data for VIEW. Only image, video and
	 * application MIME types are kept, and a null type or URI stores nothing.
	 */
	private void intentShare() {
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();
		if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_VIEW.equals(action)) {
			if (type != null) {
				if (type.startsWith("image/") || type.startsWith("video/") || type.startsWith("application/")) {  //处理图片
					Uri imageUri;
					if (Intent.ACTION_SEND.equals(action)) {
						imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
					} else {
						imageUri = intent.getData();
					}
					if(imageUri != null){
						EyuPreference.I().putString("shared_image_path",imageUri.toString());
					}
				}
			}
		}
	}

	/**
	 * 获取通知Id
	 */
	private void getNoticeId(Intent intent) {
		Uri uri = intent.getData();
		if (uri != null) {
			try {
				// getQueryParameter throws on a non-hierarchical URI such as a mailto one; the
				// catch drops that case, and an empty id is skipped too, so any earlier stored id
				// stays.
				String pram = uri.getQueryParameter("id");
				if (!TextUtils.isEmpty(pram)) {
					EyuPreference.I().putString("msg_notice_id", pram);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 设置闪屏图片
	 */
	private void initGateway() {
		Gateway gateway = (Gateway) EyuApplication.I.readObject("eyu.gateway");
		// A cached gateway with a main-screen URL loads that image, with the bundled launch
		// drawable as the loader's default; no gateway or an empty URL shows the drawable
		// directly.
		if (gateway != null && !TextUtils.isEmpty(gateway.getMainscreen())) {
			ImageLoader.getInstance()
					.displayImage(gateway.getMainscreen(), imgBg, EyuApplication.defaultOptions(R.drawable.ico_launch_jiaxiaobang));
		} else {
			imgBg.setImageDrawable(getResources().getDrawable(R.drawable.ico_launch_jiaxiaobang));
		}
	}

	/**
	 * 每次升级版本清理缓存
	 */
	private void clearUploadCache() {
		// 每次升级版本的时候清理下
		int currentVersion = EduTools.getVersionCode(this);
		int lastVersion = EyuPreference.I().getInt("versionCode", 0);
		// A stored code of 0 means none was saved yet. Example: stored 12 with current 13 clears
		// both image caches, marks the user logged out and stores 13, so later starts on 13 skip
		// this block.
		if (lastVersion < currentVersion || lastVersion == 0) {
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
			EyuPreference.I().setIfHasLogin(false);
			EyuPreference.I().putInt("versionCode", currentVersion);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Every forward hop carries needLogin=true and finishes this screen, so Back does not return
	 * to the splash.
	 */
	private void nextPage(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		intent.putExtra("needLogin", true);
		startActivity(intent);
		finish();
	}

	private void startAdvertisePage() {
		// Example: 400 ms after startTime the advert is posted 600 ms later; at 1200 ms it shows
		// at once.
		long time = System.currentTimeMillis() - startTime;
		if (time < MIN_ANIMA_DURATION) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					goToAdvertingPage();
				}
			}, MIN_ANIMA_DURATION - time);
		} else {
			goToAdvertingPage();
		}
	}

	private void goToAdvertingPage() {
		EyuPreference.I().putBoolean("isBackExit", false);
		EyuPreference.I().putBoolean("main_first", true);
		// Reloads the stored user because getAdvertiseData builds its request from it; with no
		// user no request is sent.
		jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		SplashAdView.showSplashAdView(this, 3, R.drawable.ico_launch_jiaxiaobang, new SplashAdView.OnSplashAdViewActionListener() {

			// Clearing canGoNext before opening the browser stops the later dismiss callback from
			// also moving on to login or main.
			@Override
			public void onSplashImageClick(String bannerAction) {
				//点击闪屏图
				canGoNext = false;
				Intent intent = new Intent(getActivity(), X5BrowserActivity.class);
				intent.putExtra("url", bannerAction);
				intent.putExtra("showTitle", true);
				intent.putExtra("isVerifySession", false);
				intent.putExtra("isAdvertisingActivity", true);//是否为闪屏广告传入true
				startActivity(intent);
			}

			@Override
			public void onSplashAdViewDismiss(boolean initiativeDismiss) {
				Log.d("SplashView", "dismissed, initiativeDismiss: " + initiativeDismiss);
				// Moves on only if no advert click has cleared canGoNext.
				if (canGoNext) {
					goNext();
				}
			}
		});
		// The advert request starts after the splash view has been asked to show; its result is
		// handed to SplashAdView.updateSplashData.
		getAdvertiseData();

	}

	//闪屏下载信息
	private HttpHandler<?> httpHandler;
	private HttpUtils mHttpUtils;
	private HttpHandler<File> mDownloadHandler;
	String mFileTotal = "";
	String mDownloadCurrentSize = "";
	private Notification mDownloadApkNotification;
	private NotificationManager mNotificationManager;
	private String target = "";
	private String tempTarget = "";
	//是否显示新手指引

	@SuppressLint("NewApi")
	boolean showGuid = false;

	/*
	 * 得到闪屏图数据信息
	 */
	private void getAdvertiseData() {
		// With no stored user there is no advert to request; the splash moves on by itself
		// (finishing here would close the screen under a showing advert).
		if (jyUser != null) {
			// Query string built directly from the user's platform codes, org id and user type,
			// with type fixed at 1.
			String url = HttpActions.GET_ADVERTISE + "loginplatformCode=" + jyUser.getLoginPlatformCode() + "&platformCode=" +
					jyUser.getPlatformCode() + "&orgaid=" + jyUser.getOrgid() + "&type=1&userType=" + jyUser.getUsertype();

			FinalHttp http = new FinalHttp();
			http.configTimeout(3000);
			http.get(url, new AjaxCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					if (!TextUtils.isEmpty(response)) {
						try {
							// Parsing first rejects a body that is not a JSON object; the catch
							// below swallows that and any Gson error, so updateSplashData is not
							// called.
							JSONObject jsonObject = new JSONObject(response);
							String result = jsonObject.toString();
							AdvertiseBean mAdvertiseBean = new Gson().fromJson(result, AdvertiseBean.class);
							if (mAdvertiseBean != null) {
								// No micro ad, or one with an empty image URL, passes nulls to
								// updateSplashData; only a non-empty image URL passes the image
								// and its link.
								if (mAdvertiseBean.getMicroAd() == null) {
									SplashAdView.updateSplashData(LaunchActivity.this, null, null);
								} else {
									String img_url = mAdvertiseBean.getMicroAd().getImgurl();
									if (!TextUtils.isEmpty(img_url)) {
										SplashAdView.updateSplashData(LaunchActivity.this, img_url, mAdvertiseBean.getMicroAd().getUrl());
									} else {
										SplashAdView.updateSplashData(LaunchActivity.this, null, null);
									}
								}
							}
						} catch (Exception e) {

						}
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dismissdialog();
				}
			});
		}
	}

	private boolean canGoNext = true;//是否可以跳转下一页的标志（由于闪屏点击动作跳转其他页面后，再次返回此activity时不需要跳转下一页）

	/**
	 * Applies the same minimum delay as startAdvertisePage, then chooses by the "ifhaslogin" flag:
	 * false or unset goes to LoginNewActivity and true goes to MainActivity. clearUploadCache
	 * clears that flag on an upgrade, so an upgraded install lands on login.
	 */
	private void goNext() {
		long time = System.currentTimeMillis() - startTime;
		if (time < MIN_ANIMA_DURATION) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!EyuPreference.I().getBoolean("ifhaslogin",
							false)) {
						nextPage(LoginNewActivity.class);
					} else {
						nextPage(MainActivity.class);
					}
				}
			}, MIN_ANIMA_DURATION - time);
		} else {
			if (!EyuPreference.I().getBoolean("ifhaslogin",
					false)) {
				nextPage(LoginNewActivity.class);
			} else {
				nextPage(MainActivity.class);
			}
		}
	}

	/**
	 * Requested in onCreate with PERMISSION_REQUESTCODE_START; the result comes back through one
	 * of the two callbacks below.
	 */
	final String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION
			, Manifest.permission.READ_EXTERNAL_STORAGE
			, Manifest.permission.READ_PHONE_STATE};

	@Override
	protected void onRequestPermissionsSuccess(boolean granted, int requestCode) {
		// 已授权
		if (requestCode == PERMISSION_REQUESTCODE_START) {
			// Guide mode skips the gateway image and the splash ad (its cache check ran in onCreate).
			if (showGuid) {
				Intent intent = new Intent(this,
						GuideActivity.class);
				//区别新手指引
				intent.putExtra("gone", false);
				startActivity(intent);
				finish();
			} else {
				// Only the granted path clears LocalFileControl's instance; the failed path skips
				// this step but otherwise runs the same sequence.
				LocalFileControl.getInstance(this).clearInstance();
				jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
				initGateway();
				clearUploadCache();
				startAdvertisePage();
			}
		}

	}

	@Override
	protected void onRequestPermissionsFailed(int requestCode, int[] grantResults) {
		//未授权
		if (requestCode == PERMISSION_REQUESTCODE_START) {
			// On the first run a denial only adds a toast; the guide still opens.
			if (showGuid) {
				ToastUtil.showLongToast(this, "请同意相关权限");
				Intent intent = new Intent(this,
						GuideActivity.class);
				//区别新手指引
				intent.putExtra("gone", false);
				startActivity(intent);
				finish();
			} else {
				// When shouldCheckPermission is true and phone-state access is still denied, the
				// toast names that loss; every other case shows the general message. The screen
				// then carries on as it would if access were granted.
				if (shouldCheckPermission()) {
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
						ToastUtil.showLongToast(this, "授权失败，手机可能无法正常接收消息");
					} else {
						ToastUtil.showLongToast(this, "智慧校园需要相关权限才能正常运行");
					}
				} else {
					ToastUtil.showLongToast(this, "智慧校园需要相关权限才能正常运行");
				}
				jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
				initGateway();
				clearUploadCache();
				startAdvertisePage();
			}
		}

	}

	/**
	 * True when nothing is stored under the current version name, as on a fresh install or a
	 * version whose guide has not run; GuideActivity.onCreate stores "1" there.
	 */
	private boolean showHomeGuid() {
		// 用于区分第一次安装和覆盖安装时的情况
		String version = EduTools
				.getVersionName(EyuApplication.I);
		return PreferencesUtil.getStringData(EyuApplication.I, version) == null;
	}
}
