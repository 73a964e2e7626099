package net.cylalix.app.eyu.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.ui.login.UserActionBean;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.LoadingDialog;

/**
 * Base of the app's screens: registers the screen with EyuApplication's activity stack, shows the
 * busy dialog, asks for permissions, and collects the usage statistics (uaBean) that are sent
 * once 50 actions are queued. com.cylalix.app.ui.BaseActivity is this class under its older name.
 */
public class BaseActivity extends AppCompatActivity {
	/** Usage statistics shared by all screens: the phone and user, and the queued actions. */
	public static UserActionBean uaBean = new UserActionBean();
	/** The same phone and user details, for reports of failed requests. */
	public static UserActionBean httpErrBean = new UserActionBean();
	public static List<UserActionBean.EventsBean> uaEventsList = new ArrayList<UserActionBean.EventsBean>();

	public int dispWidth;
	public int dispHeight;
	public boolean isForeground;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EyuApplication.I.addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
	}

	@Override
	protected void onDestroy() {
		dismissdialog();
		// drops the screen from the app's activity stack
		EyuApplication.I.finishActivity(this);
		super.onDestroy();
	}

	public Activity getActivity() {
		return this;
	}

	public void getDisplayMetrics() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		dispWidth = dm.widthPixels;
		dispHeight = dm.heightPixels;
	}

	public void showDialog() {
		showDialog("正在加载");
	}

	public void showDialog(String msg) {
		if (isFinishing()) {
			return;
		}
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, R.style.Loading);
		}
		loadingDialog.setMessage(msg);
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void dismissdialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/** True where the user grants permissions at run time (Android 6 and later). */
	public boolean shouldCheckPermission() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/**
	 * Asks for the permissions not granted yet; the answer comes to onRequestPermissionsSuccess
	 * (all granted, at once if nothing was missing) or onRequestPermissionsFailed.
	 */
	public void checkPermissions(int requestCode, String[] permissions) {
		List<String> missing = new ArrayList<String>();
		if (shouldCheckPermission()) {
			for (String p : permissions) {
				if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
					missing.add(p);
				}
			}
		}
		if (missing.isEmpty()) {
			onRequestPermissionsSuccess(true, requestCode);
		} else {
			ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), requestCode);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		boolean granted = grantResults.length > 0;
		for (int r : grantResults) {
			granted &= r == PackageManager.PERMISSION_GRANTED;
		}
		if (granted) {
			onRequestPermissionsSuccess(true, requestCode);
		} else {
			onRequestPermissionsFailed(requestCode, grantResults);
		}
	}

	protected void onRequestPermissionsSuccess(boolean granted, int requestCode) {
	}

	protected void onRequestPermissionsFailed(int requestCode, int[] grantResults) {
	}

	/** Queues one user action (e.g. "DL-JXB005", forgot password); 50 queued are sent. */
	public static void addAction(String eventId) {
		UserActionBean.EventsBean event = new UserActionBean.EventsBean();
		event.setEventid(eventId);
		event.setOperatingtime(System.currentTimeMillis());
		event.setExtra("");
		uaEventsList.add(event);
		if (uaEventsList.size() >= 50) {
			uaBean.setEvents(uaEventsList);
			uploadUserAction(uaBean);
			uaEventsList.clear();
		}
	}

	/** Sends the statistics as JSON (field "data"); nothing is retried. */
	public static void uploadUserAction(UserActionBean bean) {
		AjaxParams params = new AjaxParams();
		params.put("data", new Gson().toJson(bean));
		new FinalHttp().postNoHeader(HttpActions.USER_ACTION, params, new AjaxCallBack<String>() {
		});
	}

	/** Credits the user with the points of an action (pointCode, e.g. "JF000063" for a login). */
	public static void addpoint(String personId, String pointCode, String loginPlatformCode, String extra) {
		AjaxParams params = new AjaxParams();
		params.put("personid", personId);
		params.put("pointCode", pointCode);
		params.put("loginPlatformCode", loginPlatformCode);
		params.put("extra", extra);
		new FinalHttp().postNoHeader(HttpActions.ADD_POINT, params, new AjaxCallBack<String>() {
		});
	}

	/** Records that a resource was spread (e.g. shared to another app: action "5"). */
	public static void addSpreadPointAction(String resId, String resType, String extra, String action,
			String personId, String platformCode) {
		AjaxParams params = new AjaxParams();
		params.put("resId", resId);
		params.put("resType", resType);
		params.put("extra", extra);
		params.put("action", action);
		params.put("personid", personId);
		params.put("platformCode", platformCode);
		new FinalHttp().postNoHeader(HttpActions.ADD_SPREAD_POINT, params, new AjaxCallBack<String>() {
		});
	}

	/** How a screen takes part in a share: -1 not at all (a screen that shares says 0 or 1). */
	public int getShareType() {
		return -1;
	}

	/** The file a screen shares, or null. */
	public String getShareUri() {
		return null;
	}

	/** The logged-in user ("eyu.user"). */
	public JyUser getJyUser() {
		return (JyUser) EyuApplication.I.readObject("eyu.user");
	}
}
