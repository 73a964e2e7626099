/*
 * Runs the login screen, with three ways in: account and password posted over HTTP, QQ or WeChat
 * through ShareSDK and LoginThirdManager, and a platform chooser shown when the server asks the
 * user to pick a platform. A successful login continues through saveUserInfo, which caches the
 * user, preferences and account history, then push setup, then initGatewayData, which loads portal
 * data and ends in toMain. toMain also starts getInboxList, whose results are written to the
 * greenDAO tables on a worker thread. The fields hisAccount and popdata both hold remembered
 * accounts, so they must be edited together. onCreate reads the stored objects before building
 * views, and registers on EventBus so WeChat auth and close requests reach onEventMainThread.
 */
package net.cylalix.app.eyu.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.MobClass;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventStopUpload;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.DaoSession;
import net.cylalix.app.eyu.db.HistoryDao;
import net.cylalix.app.eyu.db.MessageDao;
import net.cylalix.app.eyu.entity.AccountHistory;
import net.cylalix.app.eyu.entity.BaseResponse;
import net.cylalix.app.eyu.entity.ContactAll;
import net.cylalix.app.eyu.entity.ContactClass;
import net.cylalix.app.eyu.entity.ContactEducator;
import net.cylalix.app.eyu.entity.Gateway;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.getui.receiver.GetuiIntentService;
import net.cylalix.app.eyu.getui.receiver.GetuiPushService;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.im.common.Constant;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.ChangePwdManager;
import net.cylalix.app.eyu.manager.LoginThirdManager;
import net.cylalix.app.eyu.manager.MessageBoxManager;
import net.cylalix.app.eyu.speech.ToneManager;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.login.BindAccountActivity;
import net.cylalix.app.eyu.ui.login.BindIdentityActivity;
import net.cylalix.app.eyu.ui.login.QQBaseUIListener;
import net.cylalix.app.eyu.ui.login.UserActionBean;
import net.cylalix.app.eyu.ui.register_new.moudle.ApplistRespones;
import net.cylalix.app.eyu.ui.reset.SecurityCodeActivity;
import net.cylalix.app.eyu.utils.EduTools;
import net.cylalix.app.eyu.utils.HTMLUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.WheelView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the click listener for every button and the editor-action listener for
 * the password field; onClick routes each event by view id.
 */
public class LoginNewActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener, TextView.OnEditorActionListener {
	/**
	 * Message codes that handler receives 400 ms after the account or password field is tapped.
	 */
	private static final int HANDLER_FOCUS_ACCOUNT = 0;
	private static final int HANDLER_FOCUS_PASSWORD = 1;

	// 用户主界面元素
	private EditText account;
	private EditText password;
	private Button loginBtn;
	private Button registerBtn;
	private TextView mForgetPasswordLayout;
	private TextView mStartClassroom;
	private TextView accountTip;

	// 历史账号列表相关内容
	private ImageButton clear;
	private ImageButton spinner;
	private RoundedImageView user_photo;

	private Animation spinner_up;
	private Animation spinner_down;
	private PopupWindow spinner_pop;
	private ListView poplist;
	/**
	 * Backing list of the history popup's ArrayAdapter. It is edited in place (clear, addAll,
	 * remove) because the adapter keeps this same list object.
	 */
	private List<String> popdata = new ArrayList<String>();
	private ListAdapter popAdapter;

	/**
	 * Holds the most recent platform chooser so that closePop can dismiss it after a
	 * wrong-password reply.
	 */
	PopupWindow platformPopup;

	/**
	 * Filled only when showPlatformPopup runs with beforeLogin true. Both maps are keyed by the
	 * account text typed at that moment.
	 */
	private HashMap<String, String> mAccPlatformCodeMap = new HashMap<String, String>();
	private HashMap<String, String> mAccPlatformNameMap = new HashMap<String, String>();

	/**
	 * Service class passed to PushManager.initialize after each successful password or third-party
	 * login.
	 */
	private Class userPushService = GetuiPushService.class;

	/**
	 * User object saved by the previous session, read once in initParams. delAccCache compares its
	 * account with the one being logged in.
	 */
	private JyUser mJyUser;
	/**
	 * Remembered accounts and passwords. It stays null until the first successful login, when
	 * saveUserInfo creates it.
	 */
	private AccountHistory hisAccount;
	/**
	 * Set from the intent extra. When true, onCreate clicks the login button at once, and the flag
	 * is passed on to the main and pay screens.
	 */
	private boolean autologin = false;
	/**
	 * Held by the worker thread in addMessagesToDB while it reads and writes the history row.
	 */
	public final static Object historyLock = new Object();
	private ImageView mQQLoginLayout;
	private ImageView mWXLoginLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_new);
		// initParams must run before initUI, because initUI fills the fields from hisAccount and
		// the popup is built on popdata.
		initParams();
		initThirdLoginApi();
		initUI();
		initThirdLoginView();
		autologin = getIntent().getBooleanExtra("autologin", false);
		clearPatformCode();
		// Fills dispWidth and dispHeight. It has to run before the automatic performClick below,
		// because the login click puts them in the resolution string.
		getDisplayMetrics();
		EventBus.getDefault().register(this);
		if (autologin) {
			loginBtn.performClick();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();// 结束上课
		Log.d("LoginActivity", "onResume: ");
		// Runs on every resume, including the first one, so whatever MobClass.login started is
		// stopped again whenever this screen comes back to the front.
		MobClass.stopService(this);
        Log.d("LoginActivity", "onResume: stopService");
        MobClass.clearUser();
        Log.d("LoginActivity","onResume:clearUser ");
		MobClass.closeConnect(this);
        Log.d("LoginActivity", "onResume: closeConnect");
        // the mobile-classroom module listens on EventBus 3
        org.greenrobot.eventbus.EventBus.getDefault().post(new EventStopUpload(true));
	}

	@Override
	protected void onDestroy() {
		// Matches the register call in onCreate. Without it the bus would keep delivering events
		// to a destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results from the QQ SDK's authorization screen back to mQQLoginListener.
		Tencent.onActivityResultData(requestCode, resultCode, data, mQQLoginListener);
	}

	/**
	 * Blanks the platform codes saved for the account stored in preferences, e.g. account "abc"
	 * gives the keys "abc_platformCode" and "abc_loginPlatformCode". saveUserInfo writes the same
	 * two keys.
	 */
	private void clearPatformCode() {
		EyuPreference.I().putString(EyuPreference.I().getAccount() + "_platformCode", "");
		EyuPreference.I().putString(EyuPreference.I().getAccount() + "_loginPlatformCode", "");
	}

	/**
	 * Reads the cached "eyu.user" and "acc.history" objects. With no history, popdata stays empty
	 * and spinnerShow later hides the dropdown arrow.
	 */
	private void initParams() {
		mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		hisAccount = (AccountHistory) EyuApplication.I.readObject("acc.history");
		if (hisAccount != null) {
			popdata.clear();
			popdata.addAll(hisAccount.getAccount());
		}
	}

	private void initUI() {
		account = (EditText) findViewById(R.id.account);
		password = (EditText) findViewById(R.id.password);
		clear = (ImageButton) findViewById(R.id.clear);
		spinner = (ImageButton) findViewById(R.id.spinner);
		loginBtn = (Button) findViewById(R.id.loginBtn);
		mForgetPasswordLayout = (TextView) findViewById(R.id.layout_forget_password);
		mStartClassroom = (TextView) findViewById(R.id.layout_start_classroom);
		accountTip = (TextView) findViewById(R.id.account_tip);
		// The spinner tag records the popup state: 0 means closed and 1 means open. onClick
		// switches between the two.
		spinner.setTag(0);
		spinner_up = AnimationUtils.loadAnimation(this,
				R.anim.spinner_rotate_up);
		spinner_down = AnimationUtils.loadAnimation(this,
				R.anim.spinner_rotate_down);
		account.addTextChangedListener(watcher);
		// The clear button is shown only while the field has focus and text. The text watcher
		// shows it whenever there is text, whatever the focus.
		account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && account.getText().length() > 0) {
					clear.setVisibility(View.VISIBLE);
				} else {
					clear.setVisibility(View.GONE);
				}
			}
		});

		user_photo = (RoundedImageView) findViewById(R.id.user_photo);
		ImageLoader
				.getInstance()
				.displayImage("drawable://login_user_default", user_photo,
						defaultOptions());

		if (hisAccount != null) {
			// Setting the text fires the watcher, which also loads the saved avatar when the
			// account is in popdata.
			String hisAcc = hisAccount.read();
			account.setText(hisAcc);
			// Moves the cursor to the end of the restored account.
			account.setSelection(account.getText().length());
			password.setText(hisAccount.getPassword(hisAcc));
		}
		account.setOnClickListener(this);
		password.setOnClickListener(this);
		password.setOnEditorActionListener(this);
		clear.setOnClickListener(this);
		spinner.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		mForgetPasswordLayout.setOnClickListener(this);
		mStartClassroom.setOnClickListener(this);
		accountTip.setOnClickListener(this);
		// Runs after the spinner view is found, because spinnerShow inside it sets the spinner's
		// visibility.
		initSpinnerPop();
	}

	private void initThirdLoginView(){
		mQQLoginLayout = (ImageView) findViewById(R.id.layout_login_qq);
		mWXLoginLayout = (ImageView) findViewById(R.id.layout_login_wx);
		// Both icons are routed to the layout_login_qq and layout_login_wx cases in onClick.
		mQQLoginLayout.setOnClickListener(this);
		mWXLoginLayout.setOnClickListener(this);
	}

	// 初始化历史账号列表
	private void initSpinnerPop() {
		View view = LayoutInflater.from(this)
				.inflate(R.layout.account_pop, null);
		// Full-width popup whose height follows the list. It is focusable, so it takes key events
		// while it is open.
		spinner_pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		spinner_pop.setAnimationStyle(R.style.popwindow_anim_style);
		spinner_pop.setFocusable(true);
		spinner_pop.setOutsideTouchable(false);
		spinner_pop.setBackgroundDrawable(new BitmapDrawable());//空的背景图片
		// When an item click closes the popup the spinner tag is still 1, so the click performed
		// here takes the closing branch: the arrow rotates back and the tag returns to 0.
		spinner_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				spinnerShow();
				spinner.performClick();
			}
		});

		poplist = (ListView) view.findViewById(R.id.poplist);
		popAdapter = new ListAdapter(this, popdata);
		poplist.setAdapter(popAdapter);
		spinnerShow();
		poplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				LoginNewActivity.this.account.setText(popdata.get(position));
				LoginNewActivity.this.account.setSelection(LoginNewActivity.this.account.getText().length());
				// The entry is made focusable again and given focus, so typing goes straight into
				// the chosen account.
				LoginNewActivity.this.account.setFocusable(true);
				LoginNewActivity.this.account.setFocusableInTouchMode(true);
				LoginNewActivity.this.account.requestFocus();
				// The watcher has already filled the password once. hisAccount.update gets the
				// popdata index, so the two lists are expected to keep the same order, as they do
				// after initParams copies one into the other.
				if (hisAccount != null){
					password.setText(hisAccount.getPassword(popdata.get(position)));
					hisAccount.update(position);
				}
				spinner_pop.dismiss();
			}
		});
	}

	/**
	 * The window token comes from the focused view, so nothing happens when no view has focus or
	 * the input method is not active.
	 */
	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null && imm.isActive() && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void initThirdLoginApi(){
		// The QQ and WeChat APIs are set up before any third-party button can be tapped. loginWX
		// relies on getWXApi being ready.
		EyuApplication.I.initQQApi();
		EyuApplication.I.initWXApi();
	}

	/**
	 * 点击第三方登陆的回调
	 * @param loginType
	 */
	private void clickLoginByThird(String loginType){
		if(loginType.equals("3")){
			loginQQ();
		}else if(loginType.equals("4")){
			loginWX();
		}
	}

	/**
	 * QQ登陆按钮的接口
	 */
	private void loginQQ(){
		// ShareSDK's QQ platform. isClientValid reports false when QQ cannot be used on the
		// device.
		Platform qqLogoin = ShareSDK.getPlatform(QQ.NAME);
		if (!qqLogoin.isClientValid()) {
			Toast.makeText(this, "请先安装QQ客户端", Toast.LENGTH_LONG).show();
		} else {
			qqLogoin.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int action, Throwable throwable) {
					throwable.printStackTrace();
				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> res) {
					// Only the user-info action leads on to a login. The uid is read from the
					// platform's local store, and an empty uid means no request is sent.
					if (action == Platform.ACTION_USER_INFOR) {
						PlatformDb platDB = platform.getDb();
						String uid = platDB.getUserId();
						if (!TextUtils.isEmpty(uid))
							loginThird("3", uid, "", null, "", null);

					}

				}

				@Override
				public void onCancel(Platform platform, int action) {
				}
			});
			// Starts authorization and the user-info fetch. The result comes back through the
			// listener above, and errors are only printed.
			qqLogoin.showUser(null);
		}
	}

	/**
	 * 使用TOKEN,OPENID前的初始化工作
	 * @param jsonObject
	 */
	private void initOpenidAndToken(JSONObject jsonObject){
		// Reading a missing key throws inside the try, so the shared Tencent instance is changed
		// only when all three values are present and not empty.
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if(!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
				EyuApplication.I.getTencent().setAccessToken(token, expires);
				EyuApplication.I.getTencent().setOpenId(openId);
			}
		}catch(Exception e) {}
	}

	/**
	 * Gets the QQ SDK result through onActivityResult. optString gives "" when openid is missing,
	 * so this path, unlike the ShareSDK one, can send an empty uid.
	 */
	IUiListener mQQLoginListener = new QQBaseUIListener() {
		@Override
		protected void doComplete(JSONObject response) {
            initOpenidAndToken(response);
			if (response != null) {
                //登陆
				String uid = response.optString("openid");
				loginThird("3", uid, "", null, "",
						null);
			}
		}
	};

	IUiListener mQQUserInfoListener = new QQBaseUIListener() {
		@Override
		protected void doComplete(JSONObject response) {
		}
	};

	/**
	 * 更新用户信息
	 */
	private void updateUserInfo() {
		// Asks for profile data only when a Tencent session exists, using the token stored by
		// initOpenidAndToken.
		if (EyuApplication.I.getTencent() != null
				&& EyuApplication.I.getTencent().isSessionValid()) {
			UserInfo mInfo = new UserInfo(this, EyuApplication.I.getTencent()
					.getQQToken());

			mInfo.getUserInfo(mQQUserInfoListener);
		}
	}

	/**
	 * 检查是否登出QQ
	 */
	private void checkThirdLoginOut() {
		// Called when a third-party login ends in an unknown result code, so the next QQ attempt
		// starts with a new session.
		if (EyuApplication.I.getTencent().isSessionValid()) {
			EyuApplication.I.getTencent().logout(this);
		}
	}

	/**
	 * WX登陆按钮的处理
	 */
	private void loginWX(){
		// Checks installation through the app's WeChat API and shows a toast if WeChat is missing;
		// the login itself goes through ShareSDK.
		boolean isValid = EyuApplication.I.getWXApi().isWXAppInstalled();
        if (!isValid) {
            Toast.makeText(this, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
        }else {
			Platform weixin = ShareSDK.getPlatform(Wechat.NAME);

			weixin.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int action, Throwable throwable) {
					throwable.printStackTrace();
				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> res) {
					if (action == Platform.ACTION_USER_INFOR) {
						PlatformDb platDB = platform.getDb();
						String accessToken = platDB.getToken();
						String wxOpenId = platDB.getUserId();
						// The unionid may be missing. Only the token and openid are required
						// before loginThird is called; the unionid is passed as wxUid.
						String wxUId = platDB.get("unionid");
						if (!TextUtils.isEmpty(accessToken)
								&& !TextUtils.isEmpty(wxOpenId))
							loginThird("4",
									wxOpenId, wxUId, null, "", accessToken);
					}

				}

				@Override
				public void onCancel(Platform platform, int action) {
				}
			});
			weixin.showUser(null);
        }
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		// Done on the keyboard logs in only when both fields have text. Returning true consumes
		// the action, and false leaves the keyboard's default handling in place.
		if (actionId == EditorInfo.IME_ACTION_DONE
				&& !TextUtils.isEmpty(account.getText().toString())
				&& !TextUtils.isEmpty(password.getText().toString())) {
			loginBtn.performClick();
			return true;
		}
		return false;
	}

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() > 0) {
				clear.setVisibility(View.VISIBLE);
			} else {
				clear.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Every change to the account text replaces the password: it becomes the stored
			// password for that exact text, or "" when there is none. Clearing the account
			// therefore also clears the password.
			if (s.length() > 0 && hisAccount != null) {
				password.setText(hisAccount.getPassword(s.toString()));
			} else {
				password.setText("");
			}
			// A remembered account gets its saved avatar. Any other text, including a partly typed
			// account, shows the default avatar.
			if (popdata.contains(s.toString())) {
				setPhoto(s.toString(), user_photo);
			} else {
				ImageLoader
						.getInstance()
						.displayImage("drawable://login_user_default",
								user_photo, defaultOptions());
			}
		}
	};

	/**
	 * closePop sends its message 300 ms after dismissing the platform popup. Focus and the
	 * keyboard then move to the emptied password field.
	 */
	Handler closeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			password.getText().clear();
			password.requestFocus();
			password.setFocusable(true);
			InputMethodManager inputMethodManager = (InputMethodManager) password
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown.
			inputMethodManager.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	};

	/**
	 * Main-thread handler. It takes the delayed focus messages and the delayed popup Runnable from
	 * onClick, and does nothing beyond the base handler.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * Row views cached in the recycled convertView's tag, so findViewById runs once per row view.
	 */
	class ViewHolder {
		public RoundedImageView photo;
		public TextView tv;
		public ImageButton move;
	}

	private class ListAdapter extends ArrayAdapter<String> {

		public ListAdapter(Context context, List<String> objects) {
			// Resource id 0 is never used for inflation, because getView inflates its own row
			// layout.
			super(context, 0, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Final, because the delete button's listener needs the account of the row it was
			// bound with.
			final String acc = getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(LoginNewActivity.this)
						.inflate(R.layout.acc_history_item, null);
				holder = new ViewHolder();
				holder.photo = (RoundedImageView) convertView
						.findViewById(R.id.user_photo);
				holder.tv = (TextView) convertView.findViewById(R.id.text);
				holder.move = (ImageButton) convertView.findViewById(R.id.move);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			setPhoto(acc, holder.photo);
			holder.tv.setText(getItem(position));
			// The listener is set again on every bind, because a recycled row may now show a
			// different account.
			holder.move.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (hisAccount != null) {
						hisAccount.remove(acc);
					}
					// The account is removed from both hisAccount and popdata. spinnerShow then
					// hides the arrow and closes the popup once the last account is gone.
					popdata.remove(acc);
					ListAdapter.this.notifyDataSetChanged();
					spinnerShow();
				}
			});
			return convertView;
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.registerBtn:
			Intent intent2 = new Intent(this, RegisterActivity.class);
			startActivity(intent2);
			break;
		case R.id.loginBtn:
			final String acc = account.getText().toString();
			final String pwd = password.getText().toString();
			// Saved before the request, so the platform chooser later writes "<typed
			// account>_loginPlatformCode".
			EyuPreference.I().setAccount(acc);

			uaBean.setVersion(EduTools.getVersionCode(this));
			uaBean.setClient(1);
			uaBean.setModel(android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
			uaBean.setOs("Android " + android.os.Build.VERSION.RELEASE);
			// Resolution is width then height, e.g. 1080 and 1920 give "1080*1920".
			uaBean.setResolution(dispWidth + "*" + dispHeight);

			httpErrBean.setModel(android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
			httpErrBean.setOs("Android " + android.os.Build.VERSION.RELEASE);
			httpErrBean.setResolution(dispWidth + "*" + dispHeight);

			UserActionBean.EventsBean ebean = new UserActionBean.EventsBean();
			ebean.setEventid("DL-JXB001");
			ebean.setOperatingtime(System.currentTimeMillis());
			ebean.setExtra("");
			// Events build up in the shared list. When the 50th is added they are all uploaded
			// together and the list is emptied, e.g. 49 stored plus this click triggers the
			// upload.
			uaEventsList.add(ebean);
			if(uaEventsList.size() >= 50) {
				uaBean.setEvents(uaEventsList);
				uploadUserAction(uaBean);
				uaEventsList.clear();
			}

			// The first attempt sends no platform codes. A 301000 reply opens the platform
			// chooser, whose confirm calls login again with the chosen code.
			login(acc, pwd, null, null, false);
			break;
		case R.id.parent_register:
			Intent i = new Intent(this, BindIdentityActivity.class);
			startActivity(i);
			break;
		case R.id.account:
			handler.sendEmptyMessageDelayed(HANDLER_FOCUS_ACCOUNT, 400L);
			break;
		case R.id.password:
			handler.sendEmptyMessageDelayed(HANDLER_FOCUS_PASSWORD, 400L);
			break;
		case R.id.clear:
			account.setText("");
			break;
		case R.id.spinner:
			// Tag 0 means the popup is closed, so this branch opens it, after hiding the keyboard.
			if ((Integer) spinner.getTag() == 0) {
				spinner.startAnimation(spinner_up);
				spinner.setTag(1);
				if (spinner_pop != null && !spinner_pop.isShowing()) {
					hideSoftInput();
					// On API 24 exactly, the popup is posted 200 ms later and placed at the bottom
					// of the spinner's visible rectangle on screen, e.g. a bottom edge at y=640
					// puts the popup's top at 640.
					if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								Rect viewRect = new Rect();
								v.getGlobalVisibleRect(viewRect);
								spinner_pop.showAtLocation(v, Gravity.NO_GRAVITY, 0, viewRect.bottom);
							}
						}, 200);
					} else {
						spinner_pop.showAsDropDown(v, 0, 0);
					}
				}
			} else {
				// Closing branch: the tag returns to 0 before dismiss runs the popup's dismiss
				// listener.
				spinner.startAnimation(spinner_down);
				spinner.setTag(0);
				if (spinner_pop != null && spinner_pop.isShowing()) {
					spinner_pop.dismiss();
				}
			}
			break;
		case R.id.layout_forget_password:
			addAction("DL-JXB005");
			Intent intent = new Intent(this, SecurityCodeActivity.class);
			// codeType 0 is passed to SecurityCodeActivity.
			intent.putExtra("codeType", 0);
			startActivity(intent);
			break;
		case R.id.layout_start_classroom:
			addAction("DL-JXB004");
			// Whatever this starts is stopped again by onResume the next time this screen is
			// resumed.
			MobClass.login(this);
			break;
		case R.id.account_tip:
			Intent tipIntent = new Intent(this, BindIdentityActivity.class);
			startActivity(tipIntent);
			break;
		case R.id.layout_login_qq:
			clickLoginByThird("3");
			addAction("DL-JXB002");
			break;
		case R.id.layout_login_wx:
			clickLoginByThird("4");
			addAction("DL-JXB003");
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.account) {
			handler.sendEmptyMessageDelayed(HANDLER_FOCUS_ACCOUNT, 400L);
		} else if (v.getId() == R.id.password) {
			handler.sendEmptyMessageDelayed(HANDLER_FOCUS_PASSWORD, 400L);
		} else if (v.getId() == R.id.scrollview) {
			hideSoftInput();
		}
		return false;
	}

	// 处理返回键
	@Override
	public void onBackPressed() {
		// Back finishes every activity the application tracks, rather than going to a previous
		// screen.
		EyuApplication.I.finishAllActivity();
	}

	// 设置历史账号是否显示
	private void spinnerShow() {
		// The arrow shows only when there are remembered accounts. When the list becomes empty an
		// open popup is also dismissed.
		if (popdata.size() > 0) {
			spinner.setVisibility(View.VISIBLE);
		} else {
			spinner.setVisibility(View.GONE);
			if (spinner_pop != null && spinner_pop.isShowing()) {
				spinner_pop.dismiss();
			}
		}
	}

	// 设置用户头像
	private void setPhoto(String name, RoundedImageView imageview) {
		// saveUserInfo maps each typed account to its person id. The avatar URL is QUERYHEADBYID
		// followed by that id, e.g. id "p1" gives QUERYHEADBYID + "p1". With no id the default
		// avatar is shown.
		String personid = EyuPreference.I().getString(name, "");
		if (!TextUtils.isEmpty(personid)) {
			ImageLoader.getInstance().displayImage(
					HttpActions.QUERYHEADBYID + personid, imageview,
					LoginNewActivity.defaultOptions());
		} else {
			ImageLoader.getInstance().displayImage(
					"drawable://login_user_default", imageview,
					LoginNewActivity.defaultOptions());
		}
	}

	public static DisplayImageOptions defaultOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// Memory cache only, nothing on disk. resetViewBeforeLoading(false) keeps the previous
		// image until the new one arrives, and an empty or failed URI shows the default avatar.
		builder.cacheInMemory(true);
		builder.cacheOnDisk(false);
		builder.considerExifParams(true);
		builder.resetViewBeforeLoading(false);

		// Set default image for empty uri and load failure
		builder.showImageForEmptyUri(R.drawable.login_user_default);
		builder.showImageOnFail(R.drawable.login_user_default);

		return builder.build();
	}

	// 第三方登陆请求
	private void loginThird(final String loginType, final String thirdUid, final String wxUid,
			String platformCode, String loginPlatformCode, final String wxToken) {
		// Result handling: "000000" with platform code "330621" finishes the login; other platform
		// codes are refused; "301001" opens the binding screen; anything else shows the server's
		// desc and logs out of QQ.
		LoginThirdManager manager = new LoginThirdManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
			@Override
			public void OnStart() {
				showDialog("正在登录");
			}

			@Override
			public void OnError(String error) {
				if (!isFinishing()) {
					dismissdialog();
					Toast.makeText(LoginNewActivity.this, "网络繁忙，请稍后再试",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void OnEnd(String result) {
				if (!isFinishing()) {
					dismissdialog();
				}
				// A null result ends the flow here after the dialog is closed; no toast is shown.
				if (result == null) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					String resultCode = jsonObject.optString("result");
					if ("000000".equals(resultCode)) {
						JyUser user = JyUser.parseJSON(result);
						if (!"330621".equals(user.getPlatformCode())) {
							dismissdialog();
							ToastUtil.showToast(getActivity(), "您不是该平台用户,不能登录");
							dismissdialog();
						} else {
							String acc = user.getAccount();
							// The stored password for the returned account, or "" when there is
							// none, is passed to saveUserInfo, so a third-party login keeps the
							// remembered password.
							String pwd = "";
							if (hisAccount != null) {
								pwd = hisAccount.getPassword(acc);
							}
							delAccCache(acc);
							// These keys record the third-party identity. A password login sets
							// third_login_flag back to false.
							EyuPreference.I().putBoolean("third_login_flag", true);
							EyuPreference.I().putString("third_login_type", loginType);
							EyuPreference.I().putString("third_login_uid", thirdUid);
							EyuPreference.I().putString("third_login_wx_uid", wxUid);
							// Server URLs replace the HttpActions defaults only when they are not
							// empty. The gateway block also sets SPATIAL and the icon interface
							// from the two platform codes.
							if (null != user.getCmsFtUrl() && !"".equals(user.getCmsFtUrl())) {
								HttpActions.NETDISK_CMS_FT = user.getCmsFtUrl();
								HttpActions.init_NETDISK_CMS_FT();
							}
							if (null != user.getCmsGatewayUrl() && !"".equals(user.getCmsGatewayUrl())) {
								HttpActions.NETDISK_CMS_GATEWAY = user.getCmsGatewayUrl();
								HttpActions.SPATIAL = user.getSpaceUrl();
								HttpActions.init_ICON_INTERFACE(
										user.getPlatformCode(), user.getLoginPlatformCode());
								HttpActions.init_NETDISK_CMS_GATEWAY();
							}
							if (null != user.getAmsUrl() && !"".equals(user.getAmsUrl())) {
								HttpActions.HOST_AMS_WORKS = user.getAmsUrl();
								HttpActions.init_HOST_AMS_WORKS();
							}
							// Must come before initGatewayData, which reads "eyu.user" back from
							// storage.
							saveUserInfo(user, acc, pwd, false);
							initGatewayData();
							PushManager.getInstance().initialize(
									getApplicationContext(), userPushService);
							PushManager.getInstance().registerPushIntentService(
									getApplicationContext(), GetuiIntentService.class);
						}
					} else if ("301001".equals(resultCode)) {
						// 未绑定账号,跳转绑定页面
						bindAcountPage(loginType, thirdUid, wxToken);
					} else {
						String resultMsg = jsonObject.optString("desc");
						if (!isFinishing()) {
							Toast.makeText(LoginNewActivity.this, resultMsg,
									Toast.LENGTH_SHORT).show();
						}
						checkThirdLoginOut();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// Callers pass null or "" platform codes, so the first third-party request carries no
		// platform choice.
		manager.sendLogin(loginType, thirdUid, wxUid, platformCode, loginPlatformCode);
	}

	private void bindAcountPage(String loginType, String thirdUid, String wxToken) {
		Intent intent = new Intent(this, BindAccountActivity.class);
		// Extra names BindAccountActivity reads: LoginType, ThirdUid and WXToken.
		intent.putExtra("LoginType", loginType);
		intent.putExtra("ThirdUid", thirdUid);
		intent.putExtra("WXToken", wxToken);
		startActivity(intent);
	}

	// 登陆请求
	private void login(final String acc, final String pwd,
					   String loginPlatformCode, String platformCode, final boolean isModifyPsw) {
		// An empty account is reported before an empty password. Either one stops the login before
		// any request is made.
		if (TextUtils.isEmpty(acc)) {
			Toast.makeText(LoginNewActivity.this, "账号不能为空", Toast.LENGTH_SHORT)
					.show();
			return;
		} else if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(LoginNewActivity.this, "密码不能为空", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		AjaxParams params = new AjaxParams();
		params.put("studentCanLogin", "true");
		params.put("username", acc);
		params.put("password", pwd);

		// loginPlatformCode is sent only when given, and platformCode only together with it. The
		// chooser passes its code and "", so only loginPlatformCode is sent.
		String mLoginPlatformCode = "";
		if (!TextUtils.isEmpty(loginPlatformCode)) {
			mLoginPlatformCode = loginPlatformCode;
		}
		if (!TextUtils.isEmpty(mLoginPlatformCode)) {
			params.put("loginPlatformCode", mLoginPlatformCode);
            if(!TextUtils.isEmpty(platformCode)){
                params.put("platformCode", platformCode);
            }
		}

		FinalHttp http = new FinalHttp();
		// Timeout of 30000 ms.
		http.configTimeout(30000);
		http.postNoHeader(HttpActions.LOGIN, params,
				new AjaxCallBack<String>() {
					public void onStart() {
						showDialog("正在登录");
						// Caches are cleared as soon as the request starts, before the reply is
						// known.
						delAccCache(acc);
					}

					public void onLoading(long count, long current) {
					}

					public void onFailure(Throwable t, int errorNo,
										  String strMsg) {
						dismissdialog();
						Toast.makeText(LoginNewActivity.this, "网络繁忙，请稍后再试",
								Toast.LENGTH_SHORT).show();
					}

					public void onSuccess(String t) {
						ToneManager.getInstance(LoginNewActivity.this).cacelAllNotify();
						Log.i("LoginLog", "login---> response received");
						// Returns when the activity is finishing, so no toast, dialog change or
						// navigation runs against a closing screen.
						if (isFinishing()) {
							return;
						}
						if (!TextUtils.isEmpty(t)) {
							try {
								JyUser user = JyUser.parseJSON(t);
								if (user != null
										&& "000000".equals(user.getResult())) {
									// Only platform code "330621" is accepted; any other
									// platform's successful reply is refused here.
									if(!"330621".equals(user.getPlatformCode())){
										dismissdialog();
										ToastUtil.showToast(getActivity(), "您不是该平台用户,不能登录");
										return;
									}

									EyuPreference.I().putBoolean(
											"third_login_flag",
											false);
									// 网盘cms ， 请使用ft
									if (null != user.getCmsFtUrl()
											&& !"".equals(user.getCmsFtUrl())) {
										HttpActions.NETDISK_CMS_FT = user
												.getCmsFtUrl();
										HttpActions.init_NETDISK_CMS_FT();
									}
									if (null != user.getCmsGatewayUrl() && !"".equals(user.getCmsGatewayUrl())) {
										HttpActions.NETDISK_CMS_GATEWAY = user.getCmsGatewayUrl();
										HttpActions.SPATIAL = user.getSpaceUrl();
										HttpActions.init_ICON_INTERFACE(
												user.getPlatformCode(), user.getLoginPlatformCode());
										HttpActions.init_NETDISK_CMS_GATEWAY();
									}
									if(null != user.getAmsUrl() && !"".equals(user.getAmsUrl())){
										HttpActions.HOST_AMS_WORKS = user.getAmsUrl();
										HttpActions.init_HOST_AMS_WORKS();
									}

									// false makes saveUserInfo store the server's
									// loginPlatformCode as is.
									saveUserInfo(user, acc, pwd, false);

									// Writes null under "deptree" plus the person id, replacing
									// any tree cached for that person.
									EyuApplication.I.saveObject(null,
											"deptree" + user.getPersonid());

									PushManager.getInstance()
											.initialize(
													getApplicationContext(),
													userPushService);
									PushManager.getInstance().registerPushIntentService(
													getApplicationContext(),
													GetuiIntentService.class);

									 // Closes the dialog and moves to the main screen, whether or
									 // not the gateway request succeeds.
									 initGatewayData();
								} else if (user != null
										&& "000011".equals(user.getResult())) {
									// 返回码 000011
									// 该用户不能用于登陆,不提供学生账号登陆等信息的提示。
									dismissdialog();
									Toast.makeText(LoginNewActivity.this,
											"暂不提供学生账号登录",
											Toast.LENGTH_SHORT).show();

								} else if (user != null
										&& "301000".equals(user.getResult())) {
									dismissdialog();
									// The raw reply holds the platform list in "data". beforeLogin
									// false makes the chooser's confirm send the login again.
									showPlatformPopup(acc, t, false);

								} else if (user != null
										&& "111111".equals(user.getResult())) {
									dismissdialog();
									// A 111111 reply opens SysMaintain with the server's desc.
									Intent intent = new Intent(
											LoginNewActivity.this,
											SysMaintain.class);
									intent.putExtra("desc", user.getDesc());
									startActivity(intent);
								}else if (user != null) {// 登入失败处理
									dismissdialog();
									String msg = new JSONObject(t).optString("desc");
									if(TextUtils.isEmpty(msg)){
										msg = "登录失败";
									}
									Toast.makeText(LoginNewActivity.this,
											msg, Toast.LENGTH_SHORT)
											.show();
									// Only the exact message for a wrong password has an effect in
									// closePop.
									closePop(msg);

								}

							} catch (JSONException e) {
								dismissdialog();

								e.printStackTrace();
							}
						} else {
							// An empty body is reported as a wrong account or password.
							dismissdialog();

							Toast.makeText(LoginNewActivity.this, "账号或密码错误",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private void closePop(String msg) {
		// For the wrong-password text, any open platform chooser is dismissed and closeHandler
		// empties the password 300 ms later. Any other message changes nothing.
		if (TextUtils.isEmpty(msg)) {
			return;
		}

		if (!TextUtils.isEmpty(msg)) {

			if ("密码错误".equals(msg)) {
				if (null != platformPopup && platformPopup.isShowing()) {
					// Focus is taken from the chooser before it closes, so the password field can
					// get focus afterwards.
					platformPopup.setFocusable(false);
					platformPopup.dismiss();
				}
				closeHandler.sendEmptyMessageDelayed(0, 300L);
			}
		}

	}


	/**
	 * 清空账号缓存
	 */
	private void delAccCache(String acc) {
		// mJyUser is the user stored when the screen opened; the login button has already stored
		// the typed account as the preference's account
		if (mJyUser == null || !acc.equals(mJyUser.getAccount())) {
			// Notification preferences go back to defaults only when the account differs from the
			// previous session's user, or no user was saved: push and group messages on, sound and
			// vibration off.
			EyuPreference.I().putBoolean("PushSetUp", true);
			EyuPreference.I().putBoolean(
					"isReceiveGroupMsgALlow", true);
			EyuPreference.I().putBoolean(
					"isNotifySoundAllow", false);
			EyuPreference.I().putBoolean(
					"isNotifyShakeAllow", false);
		}
		// Organisation and contact caches are cleared for every login, even for the same account.
		EyuApplication.I.delCache("eyu.organize");// 清空组织机构数据库
		EyuApplication.I.delCache(ContactClass.key);
		EyuApplication.I.delCache(ContactEducator.key);
		EyuApplication.I.delCache(ContactAll.key);
		EyuPreference.I().putLong("proCheckTime", 0);// 工程缓存为0

	}

	// 缓存用户信息
	private void saveUserInfo(JyUser user, String acc, String pwd,
			boolean multiplePlatform) {

		// the logged-in user, read as "eyu.user" across the app
		EyuApplication.I.saveObject(user, "eyu.user");
		// The preference account becomes the server's account name, which may differ from the
		// typed acc. Platform keys use that name, while the avatar mapping and the history use
		// acc.
		EyuPreference.I().setAccount(user.getAccount());
		EyuPreference.I().putString(user.getAccount() + "_platformCode",
				user.getPlatformCode());
		// true, used after a password change, stores platformCode as the login platform code.
		// false stores the server's loginPlatformCode.
		if (multiplePlatform) {
			EyuPreference.I()
					.putString(user.getAccount() + "_loginPlatformCode",
							user.getPlatformCode());
		} else {
			EyuPreference.I().putString(
					user.getAccount() + "_loginPlatformCode",
					user.getLoginPlatformCode());
		}
		EyuPreference.I().putString(user.getAccount() + "_spaceUrl",
				user.getSpaceUrl());
		// Runs after the space URL is stored under the account's key.
		HttpActions.resetPortalUrl();

		// Mapping from account to person id, read by setPhoto to build avatar URLs.
		EyuPreference.I().putString(acc, user.getPersonid());
		EyuPreference.I().setPersonId(user.getPersonid());
		EyuPreference.I().setPwd(pwd);
		EyuPreference.I().putString("usessionid", user.getUsessionid());
		String userType = user.getUsertype();
		String classid = user.getClassid();
		String orgid = user.getOrgid();

		// Empty type gives VISITOR; PARENT or STUDENT without classid gives PVISITOR. Any other
		// type becomes TEACHER, then VISITOR without orgid, or EDUCATOR with orgid but no classid,
		// e.g. orgid "o1" with classid "" gives EDUCATOR.
		if (null == userType || "".equals(userType)) {
			userType = UserType.VISITOR.toString();
		} else if (userType.equals(UserType.PARENT.toString())) {
			if (null == classid || "".equals(classid)) {
				userType = UserType.PVISITOR.toString();
			}
		} else if (userType.equals(UserType.STUDENT.toString())) {
			if (null == classid || "".equals(classid)) {
				userType = UserType.PVISITOR.toString();
			}
		} else {
			userType = UserType.TEACHER.toString();
			if (null == orgid || "".equals(orgid)) {
				userType = UserType.VISITOR.toString();
			} else if (null == classid || "".equals(classid)) {
				userType = UserType.EDUCATOR.toString();
			}
		}
		net.cylalix.app.eyu.log.Log.d("userType:::::::" + userType);
		EyuPreference.I().setUserType(userType);
		// The history is created on the first successful login. save receives the typed account
		// and the password used.
		if (null == hisAccount) {
			hisAccount = new AccountHistory();
		}
		Log.i("LoginLog", "hisAccount = " + hisAccount);
		Log.i("LoginLog", "user = " + user);
		hisAccount.save(acc, pwd, user);

		// Analytics event carrying the derived user type and the user's area and organisation.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("usertype", EyuPreference.I().getUserType());
		map.put("areaCode", user.getAreaCode());
		map.put("areaName", user.getAreaName());
		map.put("orgaName", user.getOrganame());
		UmengEvent.addEvent(this, "action_ range", map);
	}

	private void showPlatformPopup(final String accountStr, final String t,
			final boolean beforeLogin) {
		final List<String> pList = new ArrayList<String>();
		final List<String> pCodeList = new ArrayList<String>();

		try {

			// Names and codes go into two parallel lists, so wheel index i picks pList[i] and
			// pCodeList[i]. A JSON error leaves whatever entries were read before it.
			JSONObject jo = new JSONObject(t);
			// 取出数组
			JSONArray ja = jo.getJSONArray("data");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo1 = ja.getJSONObject(i);
				pList.add(jo1.optString("platformName"));
				pCodeList.add(jo1.optString("platformCode"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		View view = LayoutInflater.from(this).inflate(
				R.layout.popup_platform, null);
		final WheelView wheelview = (WheelView) view
				.findViewById(R.id.wheelview);
		platformPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		platformPopup.setFocusable(true);

		TextView btnCancel = (TextView) view.findViewById(R.id.cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				platformPopup.dismiss();
			}
		});

		TextView btnConfirm = (TextView) view.findViewById(R.id.confirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String platformCode = pCodeList.get(wheelview.getSeletedIndex());
				String platformName = pList.get(wheelview.getSeletedIndex());
				String acc = account.getText().toString();
				// Stored under the preference account, which the login click set to the typed
				// account.
				EyuPreference.I().putString(
						EyuPreference.I().getAccount() + "_loginPlatformCode",
						platformCode);
				// true only records the choice in the per-account maps. false sends the login
				// again with the chosen code and an empty platformCode.
				if (beforeLogin) {
					mAccPlatformCodeMap.put(acc, platformCode);
					mAccPlatformNameMap.put(acc, platformName);
					platformPopup.dismiss();
				} else {
					final String pwd = password.getText().toString();
					platformPopup.dismiss();
					login(acc, pwd, platformCode, "", true);
				}
			}
		});

		wheelview.setItems(pList);
		// Shown at the bottom of the screen, with the full width.
		platformPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	private void modifyPassword(final JyUser user, final String acc,
			final String oldPwd){
		View view = LayoutInflater.from(this).inflate(
				R.layout.popup_modify_password, null);
		final PopupWindow passwordPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		passwordPopup.setFocusable(true);

		final EditText newPassword = (EditText) view.findViewById(R.id.new_password);
		final EditText aginPassword = (EditText) view.findViewById(R.id.agin_password);
		TextView btnCancel = (TextView) view.findViewById(R.id.cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passwordPopup.dismiss();
			}
		});

		TextView btnConfirm = (TextView) view.findViewById(R.id.confirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String firstPwd = newPassword.getText().toString();
				String secondPwd = aginPassword.getText().toString();
                // Checks run in order: empty, format, match, then different from the old password.
                // The first failure shows its toast and nothing is sent.
                if(TextUtils.isEmpty(firstPwd) || TextUtils.isEmpty(secondPwd)){
                    Toast.makeText(LoginNewActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else if(!(checkPassword(firstPwd) && checkPassword(secondPwd))){
                    Toast.makeText(LoginNewActivity.this, "请输入6-20位字符", Toast.LENGTH_SHORT).show();
                    return;
                } else if(!firstPwd.equals(secondPwd)) {
                    Toast.makeText(LoginNewActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                    return;
                } else if(firstPwd.equals(oldPwd)) {
                    Toast.makeText(LoginNewActivity.this, "新旧密码不能相同", Toast.LENGTH_SHORT).show();
				} else {
                    sendModifyPwd(user.getPersonid(), oldPwd, firstPwd, user, acc);
                }
			}
		});
		passwordPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

    private boolean checkPassword(String password){
       // matches() tests the whole string: 6 to 20 ASCII letters or digits, so "abc123" passes and
       // both "abc12" and "abc123!" fail.
       return password.matches("^[a-zA-Z0-9]{6,20}");
    }

	private void sendModifyPwd(String personId, String oldPwd, final String newPwd,
			final JyUser user, final String acc){
		ChangePwdManager manager = new ChangePwdManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<BaseResponse>() {
			@Override
			public void OnStart() {
				showDialog();
			}

			@Override
			public void OnError(String error) {
				if (!TextUtils.isEmpty(error)) {
					dismissdialog();
					Toast.makeText(getBaseContext(), error,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void OnEnd(BaseResponse result) {
				dismissdialog();
				if (result != null) {
					if ("000000".equals(result.getResult())) {
						Toast.makeText(getBaseContext(),
								R.string.setting_pwd_succeed,
								Toast.LENGTH_SHORT).show();
                        // Saves the new password. true stores platformCode as the login platform
                        // code; initGatewayData then continues to the main screen.
                        saveUserInfo(user, acc, newPwd, true);
						initGatewayData();
					} else {
						Toast.makeText(getBaseContext(),
								R.string.setting_pwd_fail, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(getBaseContext(),
							R.string.setting_pwd_fail, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		// Sends the user's platform code and login platform code along with both passwords.
		manager.changePwdWithPlatformCode(personId, oldPwd, newPwd, user.getPlatformCode(), user.getLoginPlatformCode());
	}

	private void toMain() {
		// Starts the inbox fetch, which reads "eyu.user", before this activity finishes.
		getInboxList();
		EyuPreference.I().setIfHasLogin(true);
		Intent intent = new Intent(this, MainActivity.class);
		// autologin is passed on. finish() means Back from the main screen does not return here.
		intent.putExtra("needLogin", false);// 马上进入登陆状态
		intent.putExtra("autologin", autologin);
		startActivity(intent);
		finish();
	}

	private void initGatewayData() {
		final JyUser jyUser = (JyUser) EyuApplication.I
				.readObject("eyu.user");
		// With no cached user there is nothing to send, so the flow goes straight to the main
		// screen.
		if (jyUser == null) {
			dismissdialog();
			toMain();
			return;
		}
		uaBean.setLoginplatformcode(jyUser.getLoginPlatformCode());
		uaBean.setPersonid(jyUser.getPersonid());
		uaBean.setPlatformcode(jyUser.getPlatformCode());

		httpErrBean.setLoginplatformcode(jyUser.getLoginPlatformCode());
		httpErrBean.setPersonid(jyUser.getPersonid());
		httpErrBean.setPlatformcode(jyUser.getPlatformCode());

		addAction("DL-JXB006");
		addpoint(jyUser.getPersonid(), "JF000063", jyUser.getLoginPlatformCode(), "");

		this.isForeground = true;
		// The favourite-fid list is emptied before the new user's portal loads.
		EyuApplication.collectFidList.clear();//清空被收藏fid

		FinalHttp http = new FinalHttp();
		String orgId = TextUtils.isEmpty(jyUser.getOrgid()) ? ""
				: jyUser.getOrgid();
		// Query string for the gateway request. orgaid becomes "" when missing, and organame is
		// URL-encoded with the default charset.
		String url = HttpActions.GATEWAY_LOGIN
				+ "orgaid="
				+ orgId
				+ "&usertype="
				+ jyUser.getSusertype()
				+ "&organame="
				+ URLEncoder.encode(jyUser.getOrganame())
				+ "&personid="
				+ jyUser.getPersonid()
				+ "&platformCode="
				+ jyUser.getPlatformCode()
				+ "&loginPlatformCode="
				+ jyUser.getLoginPlatformCode();
		Log.i("LoginLog", "initGateway, url = " + url);
		// Success and failure both end in toMain, so the portal request can never keep the user on
		// this screen.
		http.get(url, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dismissdialog();
				toMain();
			}

			@Override
			public void onSuccess(String t) {
				dismissdialog();
				if (!TextUtils.isEmpty(t)) {
					try {
						// Parsing with JSONObject first makes anything that is not a JSON object
						// throw before Gson runs. The error is printed and toMain still runs.
						String microPortal = new JSONObject(t).toString();
						Gson gson = new Gson();
						Gateway gateway = gson.fromJson(microPortal,
								Gateway.class);
						if (gateway != null) {
							// Stores the portal as "eyu.gateway" and preloads its main-screen
							// image into the image cache.
							EyuApplication.I.saveObject(gateway,
									"eyu.gateway");
							ImageLoader.getInstance().loadImage(
									gateway.getMainscreen(),
									EyuApplication.defaultOptions(), null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// an empty portal answer still leads on to the main screen
				toMain();
			}
		});
	}

	/**
	 * 获取应用列表来判断是否支付
	 * @param jyUser
	 */
	private void getAppList(final JyUser jyUser){
		// Runs only for users whose orgid contains "shengwai"; everyone else returns at once.
		if(jyUser == null || !jyUser.getOrgid().contains("shengwai")) {
			return;
		}
		FinalHttp http = new FinalHttp();
		String url = jyUser.getAamifUrl() +"/aamif/rest/user/getAppList/" + jyUser.getPersonid();
		// 3000 ms timeout. On failure the user is sent to the pay page.
		http.configTimeout(3000);// 3秒超时
		http.get(url, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				showDialog("请稍后...");
				super.onStart();
			}

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				dismissdialog();
				if(!TextUtils.isEmpty(s)) {
					try {
						String gSon = new JSONObject(s).toString();
						ApplistRespones mApplistRespones = new Gson().fromJson(gSon,ApplistRespones.class);
						// Seven or more apps continue to the gateway and main screen. Fewer apps,
						// a missing list or a parse error open the pay page.
						if(mApplistRespones.getApplist() != null && mApplistRespones.getApplist().size() >= 7){
							initGatewayData();
						} else {
							toPayPage(jyUser);
						}
					}catch (Exception e) {
						toPayPage(jyUser);
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dismissdialog();
				super.onFailure(t, errorNo, strMsg);
				toPayPage(jyUser);
			}
		});
	}

	private void toPayPage(JyUser jyUser){
		Intent intent = new Intent(LoginNewActivity.this, X5BrowserActivity.class);
		// The URL carries the person id and, as username, the user's name with the stored account
		// in full-width parentheses.
		intent.putExtra("url", HttpActions.ARTICLE_BEAUTY_PREVIEW + "register/pay.html?userid=" + jyUser.getPersonid() + "&username=" + jyUser.getName() + "（" + EyuPreference.I().getAccount() + "）");
		// mCanReturn false is passed to X5BrowserActivity.
		intent.putExtra("mCanReturn", false);
		intent.putExtra("autologin", autologin);
		startActivity(intent);
	}
    private void getInboxList() {
        final JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        // Does nothing without a message-center URL. Request errors and bad replies are ignored.
        if (user == null || TextUtils.isEmpty(user.getMsgcenterUrl())) {
            return;
        }
        MessageBoxManager boxManager = new MessageBoxManager();
        boxManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {

            }

            @Override
            public void OnEnd(String result) {
                try {
                    if(!TextUtils.isEmpty(result)) {
                        JSONObject resultObject = new JSONObject(result);
                        if ("000000".equals(resultObject.getString("code"))) {
                            addMessagesToDB(resultObject.getJSONArray("data"));
                        }
                    }
                } catch (Exception e) {}
            }
        });
        // Asks for page 1 with 50 entries. Only a "000000" code sends the data array on to be
        // stored.
        boxManager.getInBoxData(1, 50);
    }

    private net.cylalix.app.eyu.db.Message parseMessage(JSONObject jsonObject) {
        try {
            // msgId, addTime and orgId are required. If any is missing the outer catch logs the
            // object and returns null, and the caller skips it.
            String msgId = jsonObject.getString("msgId");
            String title = "";
            String desc = "";
            String senderId = "";
            String senderName = "";
            String picUrl = "";
            int isRead = 0;
            int orgType = 0;

            try {
                if (jsonObject.has("title")) {
                    title = jsonObject.getString("title");
                }
                // An empty title falls back to searchTitle.
                if (TextUtils.isEmpty(title) && jsonObject.has("searchTitle")) {
                    title = jsonObject.getString("searchTitle");
                }
                if (jsonObject.has("content")) {
                    // content is a JSON string holding "text", stored with its HTML tags removed,
                    // and "pic".
                    JSONObject contentObject = new JSONObject(jsonObject.getString("content"));
                    if (contentObject != null) {
                        if (contentObject.has("text")) {
                            String text = contentObject.getString("text");
                            desc = HTMLUtil.delHTMLTag(text);
                        }
                        if(contentObject.has("pic")){
                            picUrl = contentObject.getString("pic");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (jsonObject.has("publisherId")) {
                senderId = jsonObject.getString("publisherId");
            }
            if (jsonObject.has("publisherName")) {
                senderName = jsonObject.getString("publisherName");
            }
            if (jsonObject.has("isRead")) {
                isRead = jsonObject.getInt("isRead");
            }
            if (jsonObject.has("orgType")) {
                orgType = jsonObject.getInt("orgType");
            }
            // addTime is in seconds and is stored in milliseconds, e.g. 1600 becomes 1600000.
            long createtime = jsonObject.getLong("addTime") * 1000;
            String orgId = jsonObject.getString("orgId");
            String orgName = "";
            if (jsonObject.has("orgInfo")) {
                try {
                    // orgInfo is a JSON array in string form. Only the first entry's name is used.
                    JSONArray orgInfoArray = new JSONArray(jsonObject.getString("orgInfo"));
                    if (orgInfoArray != null && orgInfoArray.length() > 0) {
                        orgName = orgInfoArray.getJSONObject(0).getString("name");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            net.cylalix.app.eyu.db.Message message = new net.cylalix.app.eyu.db.Message();
            message.setMsgId(msgId);
            message.setSubType("84");
            message.setType(84);
            message.setFromOrTo(Constant.MsgWay.RECEIVE);
            message.setFromId(senderId);
            message.setFromName(senderName);

            // Content JSON in the notice format. The noticeMsgId key written here is what
            // addMessagesToDB searches for when it checks for duplicates.
            JSONObject contentObject = new JSONObject();
            contentObject.put("msgid", msgId);
            contentObject.put("createtime", createtime);
            contentObject.put("sender", senderName);
            contentObject.put("category", 84);
            contentObject.put("msgtype", "notice");
            contentObject.put("senderorgaid", orgId);
            contentObject.put("senderorganame", orgName);
            contentObject.put("deadline", 0);
            JSONObject noticeJson = new JSONObject();
            noticeJson.put("content", desc);
            noticeJson.put("title", title);
            noticeJson.put("noticeMsgId", msgId);
            noticeJson.put("publisher", senderName);
            noticeJson.put("noticeType", 0);
            noticeJson.put("picUrl", picUrl);
            noticeJson.put("appMessageUrl", "");
            contentObject.put("notice", noticeJson);
            message.setContent(contentObject.toString());
            // orgType 3 or 4 gives subType "1,<orgId>", any other gives "0,<orgId>", replacing the
            // "84" set earlier.
            if (orgType == 3
                    || orgType == 4) {
                message.setSubType("1," + orgId);
            } else {
                message.setSubType("0," + orgId);
            }
            message.setSubTypeName(orgName);
            message.setCreateTime(createtime);
            message.setTopTime(createtime);

            message.setState(isRead);
            // isRead 1 stamps the current time as the read time, and any other value stores 0.
            if (isRead == 1) {
                message.setReadTime(System.currentTimeMillis());
            } else {
                message.setReadTime(0);
            }
            return message;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("parseMessage", "jsonObject:" + jsonObject.toString());
            return null;
        }
    }

    private void addMessagesToDB(final JSONArray dataArray) {
        // Runs on a new thread because every element means greenDAO queries and writes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (dataArray != null && dataArray.length() > 0) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        net.cylalix.app.eyu.db.Message message = parseMessage(dataArray.optJSONObject(i));
                        if (message != null) {
                            DaoSession daoSession = EyuApplication.I.getDaoSession();
                            MessageDao messageDao = daoSession.getMessageDao();
                            QueryBuilder<net.cylalix.app.eyu.db.Message> message_qb = messageDao.queryBuilder();
                            // A notice counts as present when the stored content contains
                            // "noticeMsgId":"<id>", e.g. id m7 gives the pattern
                            // %"noticeMsgId":"m7"%, which matches the JSON parseMessage writes.
                            message_qb.where(MessageDao.Properties.Type.eq(message.getType()), MessageDao.Properties.Content.like("%\"noticeMsgId\":\"" + message.getMsgId() + "\"%"));
                            if (message_qb.buildCount().count() == 0) {
                                messageDao.insertOrReplaceInTx(message);
                            }

                            synchronized (historyLock) {//查看历史方法
                                // Only the first element of the page updates the history row.
                                if (i == 0) {
                                    net.cylalix.app.eyu.db.Message history = message.clone();
                                    HistoryDao historyDao = daoSession.getHistoryDao();
                                    QueryBuilder<net.cylalix.app.eyu.db.Message> history_qb = historyDao
                                            .queryBuilder();
                                    int type = history.getType();

                                    if (type == 80) {
                                        history_qb.where(HistoryDao.Properties.Type.eq(type));
                                    } else if (type == 84) {
                                        history.setSubType(String.valueOf(type));
                                        type = 16;
                                        history.setType(type);
                                        history_qb.where(HistoryDao.Properties.Type.eq(type));
                                    } else if (type == 86) {
                                        history_qb.where(HistoryDao.Properties.Type.eq(type));
                                    } else {
                                        history_qb.where(HistoryDao.Properties.Type.eq(type));
                                    }
                                    try {
                                        // unique() throws when more than one row matches. The
                                        // exception is logged and the history is left as it is.
                                        net.cylalix.app.eyu.db.Message zhxyMsg = history_qb.unique();
                                        if (zhxyMsg == null) {
                                            historyDao.insertOrReplaceInTx(history);
                                        } else if ("default_msgid"
                                                .equals(zhxyMsg.getMsgId())
                                                || zhxyMsg.getCreateTime() < history
                                                .getCreateTime()) {
                                            history.setId(zhxyMsg.getId());
                                            historyDao.updateInTx(history);
                                        }
                                    } catch (Exception e) {
                                        Log.d("T9", "  e  = " + e.getMessage());
                                    }
                                }
                            }
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("operate", "update");
                    bundle.putString("table", "history");
                    // Tells listeners that the history table changed. onEventMainThread here
                    // ignores it, because it has neither isWXAuth nor CloseLoginActivity.
                    EventBus.getDefault().post(bundle);
                } else {
                    // An empty or null page gives a placeholder entry in the history list instead.
                    insertDefNotifyCenterMsg();
                }
            }
        }).start();
    }
    private void insertDefNotifyCenterMsg() {

        DaoSession daoSession = EyuApplication.I.getDaoSession();
        HistoryDao historyDao = daoSession.getHistoryDao();
        // 消息中心
        net.cylalix.app.eyu.db.Message history = null;
        String currentUserType = EyuPreference.I().getUserType();
        // 判断是否已存在
        QueryBuilder<net.cylalix.app.eyu.db.Message> qb = historyDao.queryBuilder();
        qb.where(HistoryDao.Properties.Type.eq(16)); // 消息中心
        // Inserts the placeholder only when no type-16 history row exists, so repeated calls add
        // no duplicates.
        if (qb.buildCount().count() == 0) {
            history = new net.cylalix.app.eyu.db.Message();
            // Fixed id 1000000 and msgId "default_msgid". addMessagesToDB always replaces a row
            // with that msgId when real messages arrive.
            history.setId(Long.valueOf(1000000));
            history.setMsgId("default_msgid");
            // Parents and students get one prompt text and every other user type gets the other.
            if (currentUserType.equals(UserType.PARENT.toString()) || currentUserType.equals(UserType.STUDENT.toString())) {
                history.setContent("点击查看班级、成绩、学校等通知");
            } else {
                history.setContent("点击查看班级、学校等通知");
            }
            history.setFromOrTo(Constant.MsgWay.RECEIVE);
            history.setType(16);

            Log.d("T15", " new create !! ");
            history.setIsGroup(0);
            // 其他消息系统发送的消息
            history.setFromId("888888");
            history.setFromName("系统管理员");
            history.setToId("888888");
            history.setToName("通知公告");
            history.setCreateTime(System.currentTimeMillis());
            history.setTopTime(System.currentTimeMillis());
            historyDao.insertOrReplaceInTx(history);
        }
    }

    private void getSurveyList() {
        final JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        // Does nothing without a survey URL. A "000000" reply hands its "lists" array to
        // addSurveyMessagesToDB.
        if (user == null || TextUtils.isEmpty(user.getSurveyUrl())) {
            return;
        }
        MessageBoxManager boxManager = new MessageBoxManager();
        boxManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {

            }

            @Override
            public void OnEnd(String result) {
                try {
                    if(!TextUtils.isEmpty(result)){
                        JSONObject resultObject = new JSONObject(result);
                        if ("000000".equals(resultObject.getString("code"))) {
                            addSurveyMessagesToDB(resultObject.getJSONArray("lists"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        boxManager.getSurveyList(1, 50);
    }

    private net.cylalix.app.eyu.db.Message parseSurveyMessage(JSONObject jsonObject) {
        try {
            // The msgId is prefixed, e.g. id 12 gives "survey12". id, status, createusername and
            // addtime are all required; if one is missing the method returns null.
            String msgId = "survey" + jsonObject.getString("id");
            int status = jsonObject.getInt("status");
            String senderName = jsonObject.getString("createusername");
            long createtime = jsonObject.getLong("addtime") * 1000;

            net.cylalix.app.eyu.db.Message message = new net.cylalix.app.eyu.db.Message();
            message.setMsgId(msgId);
            message.setSubType("90");
            message.setType(90);
            message.setFromOrTo(Constant.MsgWay.RECEIVE);
            message.setFromName(senderName);
            // The whole survey JSON is stored as content. State is always 1, and only status 2
            // gives a read time.
            message.setContent(jsonObject.toString());
            message.setCreateTime(createtime);
            message.setTopTime(createtime);
            message.setState(1);

            if (status == 2) {
                message.setReadTime(System.currentTimeMillis());
            } else {
                message.setReadTime(0);
            }
            return message;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void addSurveyMessagesToDB(final JSONArray dataArray) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (dataArray != null && dataArray.length() > 0) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        net.cylalix.app.eyu.db.Message message = parseSurveyMessage(dataArray.optJSONObject(i));
                        if (message != null) {
                            DaoSession daoSession = EyuApplication.I.getDaoSession();
                            MessageDao messageDao = daoSession.getMessageDao();
                            QueryBuilder<net.cylalix.app.eyu.db.Message> message_qb = messageDao.queryBuilder();
                            // A survey is matched by type and exact msgId, not by searching its
                            // content.
                            message_qb.where(MessageDao.Properties.Type.eq(message.getType()), MessageDao.Properties.MsgId.eq(message.getMsgId()));
                            net.cylalix.app.eyu.db.Message tempdbMsg = message_qb.unique();
                            if (tempdbMsg == null) {
                                messageDao.insertOrReplaceInTx(message);
                            } else {
                                message.setId(tempdbMsg.getId());
                                // The larger read time is kept, e.g. stored 5000 and new 0 keeps
                                // 5000, so a survey already read never turns unread.
                                if (message.getReadTime() < tempdbMsg.getReadTime()) {
                                    message.setReadTime(tempdbMsg.getReadTime());
                                }
                                messageDao.updateInTx(message);
                            }

                            // The first survey updates the type-90 history row. It is inserted
                            // when missing and overwritten when that row has empty content or is
                            // older.
                            if (i == 0) {
                                net.cylalix.app.eyu.db.Message history = message.clone();
                                HistoryDao historyDao = daoSession.getHistoryDao();
                                QueryBuilder<net.cylalix.app.eyu.db.Message> history_qb = historyDao.queryBuilder();
                                int type = 90;
                                history_qb.where(HistoryDao.Properties.Type.eq(type));
                                try {
                                    net.cylalix.app.eyu.db.Message surveyMsg = history_qb.unique();
                                    if (surveyMsg == null) {
                                        historyDao.insertOrReplaceInTx(history);
                                    } else if (TextUtils.isEmpty(surveyMsg.getContent()) || surveyMsg.getCreateTime() < history.getCreateTime()) {
                                        history.setId(surveyMsg.getId());
                                        historyDao.updateInTx(history);
                                    }
                                } catch (Exception e) {
                                    Log.d("T9", "  e  = " + e.getMessage());
                                }
                            }

                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("operate", "update");
                    bundle.putString("table", "history");
                    EventBus.getDefault().post(bundle);
                }
            }
        }).start();
    }

    /**
     * By EventBus naming, this method is called on the main thread for each posted Bundle. A
     * WeChat auth Bundle starts the third-party login with "4" and no platform codes.
     */
    public void onEventMainThread(Bundle bundle){
		if(bundle != null){
			boolean isWXAuth = bundle.getBoolean("isWXAuth", false);
			boolean closeLoginActivity = bundle.getBoolean("CloseLoginActivity", false);
			if(isWXAuth){
				String wxOpenId = bundle.getString("OpenId");
				String accessToken = bundle.getString("AccessToken");
				String wxUid = bundle.getString("wxUid");
				//微信登录成功回调
				loginThird("4",
						wxOpenId, wxUid, null, null, accessToken);
			}
			// Lets another screen close the login screen by posting CloseLoginActivity true.
			if(closeLoginActivity){
				finish();
			}
		}
    }
	/**
	 * Called on the posting thread for String events. Only "register_success" finishes the screen.
	 */
	public void onEvent(String string){
		//注册成功
		if("register_success".equals(string)){
			finish();
		}
	}
}
