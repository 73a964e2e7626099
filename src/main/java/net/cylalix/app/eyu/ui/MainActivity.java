package net.cylalix.app.eyu.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dtr.zbar.scanqr.CaptureZbarActivity;

import de.greenrobot.event.EventBus;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.im.IMConnectorManager;
import net.cylalix.app.eyu.ui.article.EditArticleActivity;
import net.cylalix.app.eyu.ui.contact.GroupActivity;
import net.cylalix.app.eyu.ui.tabspec.AddPopWindowUtils;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragment;
import net.cylalix.app.eyu.ui.tabspec.camero.CameraActivity;
import net.cylalix.app.eyu.ui.tabspec.UserFragment;
import net.cylalix.app.eyu.ui.message.MessageFragment;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * The main screen of a logged-in user (extras needLogin, autologin): the host of the three tabs
 * (home, messages, me), switched by showing and hiding their fragments, and of the "+" publish
 * sheet. It scans QR codes for the home tab (request code 100) and dims itself for the tabs'
 * sheets (EventBus 2 Bundle "broadcast": "display_shadow" / "dismiss_shadow").
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	public static final int TAB_HOME = 0;
	public static final int TAB_MESSAGE = 1;
	public static final int TAB_ME = 2;
	/** The home tab asks for the camera with this code to scan a QR code. */
	public static final int PERMISSION_REQUESTCODE_CAMERA_SAN = 100;
	/** The "+" sheet asks for the camera and microphone with this code to shoot. */
	public static final int PERMISSION_REQUESTCODE_CAMERA_SHOOT = 101;

	/** The badge of the "me" tab. */
	public TextView meTipView;
	private final TextView[] tabViews = new TextView[3];
	private final Fragment[] tabFragments = new Fragment[3];
	private View shadow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tabViews[TAB_HOME] = (TextView) findViewById(R.id.tab_home);
		tabViews[TAB_MESSAGE] = (TextView) findViewById(R.id.tab_message);
		tabViews[TAB_ME] = (TextView) findViewById(R.id.tab_me);
		for (TextView tab : tabViews) {
			tab.setOnClickListener(this);
		}
		findViewById(R.id.tab_publish).setOnClickListener(this);
		meTipView = (TextView) findViewById(R.id.me_tip);
		shadow = findViewById(R.id.main_shadow);
		EventBus.getDefault().register(this);
		// the IM link of the logged-in user (groups, chat)
		IMConnectorManager.getInstance().connect();
		showTab(TAB_HOME);
		// a file shared from another app (kept by LaunchActivity) is offered once to the groups
		String shared = EyuPreference.I().getString("shared_image_path", null);
		if (!TextUtils.isEmpty(shared) && getJyUser() != null) {
			EyuPreference.I().putString("shared_image_path", null); // removes it
			Intent intent = new Intent(this, GroupActivity.class);
			intent.putExtra("shareType", 1);
			intent.putExtra("fileUri", shared);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * The fragment of a tab, made when the tab is first shown. Each tab's fragment joins here
	 * with its feature: TAB_HOME MainNewFragment, TAB_MESSAGE MessageFragment, TAB_ME
	 * UserFragment. A tab without one shows an empty page, as does the home tab before a login.
	 */
	protected Fragment newTabFragment(int tab) {
		if (tab == TAB_HOME && getJyUser() != null) {
			return new MainNewFragment();
		}
		if (tab == TAB_MESSAGE) {
			return MessageFragment.newInstance();
		}
		if (tab == TAB_ME && getJyUser() != null) {
			return new UserFragment();
		}
		return null;
	}

	public void showTab(int tab) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < tabFragments.length; i++) {
			if (i != tab && tabFragments[i] != null) {
				ft.hide(tabFragments[i]);
			}
		}
		if (tabFragments[tab] == null) {
			tabFragments[tab] = newTabFragment(tab);
			if (tabFragments[tab] != null) {
				ft.add(R.id.main_content, tabFragments[tab], "tab" + tab);
			}
		} else {
			ft.show(tabFragments[tab]);
		}
		ft.commitAllowingStateLoss();
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setSelected(i == tab);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_home:
			showTab(TAB_HOME);
			break;
		case R.id.tab_message:
			showTab(TAB_MESSAGE);
			break;
		case R.id.tab_me:
			showTab(TAB_ME);
			break;
		case R.id.tab_publish:
			openPublish();
			break;
		default:
			break;
		}
	}

	/**
	 * The "+" publish sheet (AddPopWindowUtils): 0 writes an article, 1 shoots once the camera and
	 * microphone are allowed; the sheet opens the homework (2) and notice (3) screens itself.
	 */
	private void openPublish() {
		AddPopWindowUtils.getInstance(this, getJyUser()).openDialog(this, new AddPopWindowUtils.OnItemClickListener() {
			@Override
			public void onItemClick(int index) {
				if (index == 0) {
					EditArticleActivity.launchSelf(MainActivity.this, null, true);
				} else if (index == 1) {
					checkPermissions(PERMISSION_REQUESTCODE_CAMERA_SHOOT,
							new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO});
				}
			}
		});
	}

	/** The logged-in user ("eyu.user"). */
	public JyUser getJyUser() {
		return (JyUser) EyuApplication.I.readObject("eyu.user");
	}

	@Override
	protected void onRequestPermissionsSuccess(boolean granted, int requestCode) {
		if (requestCode == PERMISSION_REQUESTCODE_CAMERA_SAN) {
			startActivity(new Intent(this, CaptureZbarActivity.class));
		} else if (requestCode == PERMISSION_REQUESTCODE_CAMERA_SHOOT) {
			CameraActivity.startActivity(this);
		}
	}

	@Override
	protected void onRequestPermissionsFailed(int requestCode, int[] grantResults) {
		if (requestCode == PERMISSION_REQUESTCODE_CAMERA_SAN || requestCode == PERMISSION_REQUESTCODE_CAMERA_SHOOT) {
			ToastUtil.showLongToast(this, "请允许使用相机");
		}
	}

	public void onEventMainThread(Bundle bundle) {
		String broadcast = bundle.getString("broadcast");
		if ("display_shadow".equals(broadcast)) {
			shadow.setVisibility(View.VISIBLE);
		} else if ("dismiss_shadow".equals(broadcast)) {
			shadow.setVisibility(View.GONE);
		}
	}

	/** Back leaves the app for the home screen (EyuApplication.appExit). */
	@Override
	public void onBackPressed() {
		EyuApplication.I.appExit();
	}
}
