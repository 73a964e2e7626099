package net.cylalix.app.eyu.ui.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.bumptech.glide.Glide;
import com.dtr.zbar.scanqr.CaptureZbarActivity;
import com.google.gson.Gson;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.ContactDao;
import net.cylalix.app.eyu.db.DaoSession;
import net.cylalix.app.eyu.db.Group;
import net.cylalix.app.eyu.db.GroupDao;
import net.cylalix.app.eyu.db.HistoryDao;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.db.MessageDao;
import net.cylalix.app.eyu.db.User;
import net.cylalix.app.eyu.db.UserDao;
import net.cylalix.app.eyu.entity.ArticleType;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.MessageHistoryItem;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.im.MessageIdHelper;
import net.cylalix.app.eyu.im.common.Constant;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager.OnWebLoadListener;
import net.cylalix.app.eyu.manager.AddressBookManager;
import net.cylalix.app.eyu.manager.JyUserPaserManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.addressbook.AddContactActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookActivity;
import net.cylalix.app.eyu.ui.addressbook.NewFriendActivity;
import net.cylalix.app.eyu.ui.addressbook.SearchForMessageActivity;
import net.cylalix.app.eyu.ui.addressbook.SelectManager;
import net.cylalix.app.eyu.ui.app.AppTeachPushActivity;
import net.cylalix.app.eyu.ui.app.SynClassActivity;
import net.cylalix.app.eyu.ui.classrecords.ClassRecordsActivity;
import net.cylalix.app.eyu.ui.contact.ContactActivity;
import net.cylalix.app.eyu.ui.contact.MessageHistoryActivity;
import net.cylalix.app.eyu.ui.contact.adapter.SearchAdapter;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.message.adapter.MessageAdapter;
import net.cylalix.app.eyu.ui.message.adapter.PopAdapter;
import net.cylalix.app.eyu.ui.message.survey.SurveyListActivity;
import net.cylalix.app.eyu.ui.settings.CommonSettingActivity;
import net.cylalix.app.eyu.ui.settings.OtherUserInfoActivity;
import net.cylalix.app.eyu.ui.settings.UserInfoActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialHomeActivity;
import net.cylalix.app.eyu.ui.work.MessageListActivity;
import net.cylalix.app.eyu.ui.work.WorkListTeacherActivity;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.NotificationsUtils;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends Fragment {
	public static final int PERMISSION_REQUESTCODE_CAMERA_SAN = 100;
	public static final String NOTI_CENTER_DEFAULT_MSGID = "default_msgid";
	private static MessageFragment messageFragment;
	public static String ACTION_ADD_CHILD_SUCCESS = "action_add_child_success";
	public static final String TAG = MessageFragment.class.getSimpleName();
	public static final Object lock1 = new Object();
	private TextView title;
	private ImageView change;
	private ImageButton RightIcon;
	private ImageButton rightBtn,mScanBtn,rightBtnSearch;
	private LinearLayout mRootLayout;
	private LinearLayout mSearhLayout;
	private RelativeLayout mSearchMessageLayout;
	private ListView listview;
	private Activity mActivity;
	private Button networkTip;
	private JyUser mJyUser;
	private EditText mEditText;
	private ImageView mCloseBindImg; 
	private TextView mNotifyStartTv;
	private View mLine;
	
	private View mParent;
	private View mSearhView;
	private RelativeLayout mBindQQLayout ;
	private List<Object> adapterList;
	private List<String> chatTypeList;
	private List<Contact> mContacts;
	private List<Group> mGroups;
	private List<Message> mSearchessages;
	private List<MessageHistoryItem> mHistoryItems;
	private List<Integer> sectionPos;
	private List<Contact> mOftenUserList;
	
	private MessageDao messageDao;
	private DaoSession daoSession;
	private ContactDao contactDao;
	private GroupDao groupsDao;
	private UserDao userDao;

	private MessageAdapter msgAdapter;
	private List<Message> messages = new ArrayList<Message>();
	private boolean isClear = false;
	private boolean hasBindThirdAcc = false;
	private PopupWindow popupWindow;
	private ListView expandListView;
	private PopupWindow mFilterPopupWindow;
	private InputMethodManager imm;
	private RelativeLayout tip;
	View rootView;
	private PinnedSectionListView mHeaderListView;

	final String[] permissions_camera = {"android.permission.CAMERA"};

	private String keySearchWord;
	 

	public static MessageFragment newInstance() {
		if (messageFragment == null) {
			messageFragment = new MessageFragment();
		}
		return messageFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,
			Bundle savedInstanceState) {
		
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.message_view, null);//fragment中的布局
		}

		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {//初始化
        super.onActivityCreated(savedInstanceState);  
        mParent = getView();
        mActivity = getActivity();
        initUI();
        EventBus.getDefault().register(this);
    }
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}
	
	private void initFilterMenu() {
        // 显示阴影
        notifyMainDisplayShadow();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View menuView = inflater.inflate(R.layout.popup_window_message, null);
        expandListView = (ListView) menuView.findViewById(R.id.listView1);
        expandListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mFilterPopupWindow != null) {
                    mFilterPopupWindow.dismiss();
                    notifyMainDismissShadow();
                }
                switch (position) {
                    case 0:
                        if ( UserType.VISITOR.toString().equals(EyuPreference.I().getUserType())) {
                        	checkPermissions(PERMISSION_REQUESTCODE_CAMERA_SAN, permissions_camera);
                        } else {
                                SelectManager.clear();
                                Intent intent;
                                if (mJyUser.getUsertype().equals("0")
                                        || mJyUser.getUsertype().equals("2")) {
                                    intent = new Intent(getActivity(), ContactActivity.class);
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
                        Intent intent = new Intent(getActivity(), AddContactActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                    	checkPermissions(PERMISSION_REQUESTCODE_CAMERA_SAN, permissions_camera);
                        break;
                    default:
                        break;
                }
            }
        });
        expandListView.setAdapter(new PopAdapter(getActivity()));
        mFilterPopupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
       
        expandListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
                    if (mFilterPopupWindow != null && mFilterPopupWindow.isShowing()) {
                        mFilterPopupWindow.dismiss();
                        notifyMainDismissShadow();
                    }

                }
               return false;
            }
        });
        mFilterPopupWindow.setTouchable(true);
        mFilterPopupWindow.setFocusable(true);
        menuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View popupView = menuView.findViewById(R.id.listView1);
                int x = (int) event.getX();
                int y = (int) event.getY();
                Rect rect = new Rect();
                popupView.getHitRect(rect);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!rect.contains(x, y)) {
                        if (mFilterPopupWindow != null && mFilterPopupWindow.isShowing()) {
                            mFilterPopupWindow.dismiss();
                            notifyMainDismissShadow();
                        }
                    }
                }
                return true;
            }
        });
        mFilterPopupWindow.setOutsideTouchable(true);
        mFilterPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mFilterPopupWindow.update();
        mFilterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                notifyMainDismissShadow();
            }
        });
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            mFilterPopupWindow.showAsDropDown(rightBtn);
        }else{
            // 兼容性：高度设为按钮下方到屏幕底部的距离
            Rect rect = new Rect();
            rightBtn.getGlobalVisibleRect(rect);
            int h = rightBtn.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            mFilterPopupWindow.setHeight(h);
            mFilterPopupWindow.showAsDropDown(rightBtn);
        }
    }
	
	
	 private boolean isKeqiao() {
	        return false;
	    }
	 
	 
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
	    
	    private boolean isDisplayNotify() {
	        boolean isDisplay = false;
	        if (mJyUser != null) {
	            int level = mJyUser.getLevel();
	            if ((mJyUser.getUsertype().equals(UserType.TEACHER.toString()) && !TextUtils.isEmpty(mJyUser.getClassid())) || level == 1 || level == 2 || level == 3) {//Teacher 教师
	                isDisplay = true;
	            }
	        }
	        return isDisplay;
	    }
	    
	    private void showCommonsettingDialog() {
	        boolean isShowCommonsettingDialog = EyuPreference.I().getBoolean("IS_SHOW_COMMONSETTING_DIALOG", false);
	        if (!isShowCommonsettingDialog && !EyuPreference.I().getBoolean("PushSetUp", true)) {
	            final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
	            dialogBuilder
	                    .withTitle("你现在无法接收到新消息通知，请到“设置” - “通用设置”中开启")
	                    .withMessage(null)
	                    .withDividerColor(null)
	                    .withButtonLeftText("不再提示")
	                    .withButtonRightText("确定")
	                    .setButtonLeftClick(new View.OnClickListener() {
	                        @Override
	                        public void onClick(View v) {
	                            dialogBuilder.dismiss();
	                            EyuPreference.I().putBoolean("IS_SHOW_COMMONSETTING_DIALOG", true);
	                        }
	                    }).setButtonRightClick(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    dialogBuilder.dismiss();
	                    Intent intent = new Intent(mActivity, CommonSettingActivity.class);
	                    startActivity(intent);
	                }
	            })
	                    .isCancelableOnTouchOutside(false)
	                    .show();
	        }
	    }

	 private boolean isSelectChild() {
	        List<JyUser> jyUsers = JyUserPaserManager.parser(mJyUser.getChilds());
	        if (jyUsers == null || jyUsers.size() == 0) {
	            return false;
	        }
	        int cnt = jyUsers.size();
	        for (int i = 0; i < cnt; i++) {
	            if (jyUsers.get(i).isChildIsSelect()) {
	                return true;
	            }
	        }
	        return false;
	    }
	 
	private void initUI() {
		mJyUser = (JyUser) EyuApplication.I
				.readObject("eyu.user");
		title = (TextView) mParent.findViewById(R.id.title);
		title.setText("消息");
		change = (ImageView) mParent.findViewById(R.id.change);
		if(UserType.PARENT.toString().equals(mJyUser.getUsertype())){
			change.setVisibility(View.VISIBLE);
			// 家长没有选中的孩子时，默认选中第一个孩子
	        if (!isSelectChild()) {
	            List<JyUser> jyUsers = JyUserPaserManager.parser(mJyUser.getChilds());
	            if (jyUsers != null && jyUsers.size() != 0) {
	                jyUsers.get(0).setChildIsSelect(true);
	                Gson gson = new Gson();
	                String json = gson.toJson(jyUsers);
	                mJyUser.setChilds(json);
	                EyuApplication.I.saveObject(mJyUser,"eyu.user");
	            }
	        }
		}else{
			change.setVisibility(View.GONE);
		}
		
		change.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopupWindow(change);
				
			}
		});

        rightBtn = (ImageButton) mParent.findViewById(R.id.rightBtn);
        mScanBtn = (ImageButton) mParent.findViewById(R.id.scanBtn);
        mScanBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
                // 获取camera权限
				checkPermissions(PERMISSION_REQUESTCODE_CAMERA_SAN, permissions_camera);
			}
		});
        
        rightBtnSearch = (ImageButton) mParent.findViewById(R.id.rightBtnSearch);
        mRootLayout = (LinearLayout)mParent.findViewById(R.id.messageView);
        rightBtn.setImageResource(R.drawable.icon_pop_add_selector);
        rightBtn.setOnClickListener(new OnClickListener() {
            
			@Override
			public void onClick(View v) {
				initFilterMenu();
			}
		});
        rightBtn.setVisibility(View.VISIBLE);
        mScanBtn.setVisibility(View.GONE);
		networkTip = (Button) mActivity.findViewById(R.id.networkTip);
		networkTip.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				getActivity().startActivity(intent);
			}
		});
		listview = (ListView) mParent.findViewById(R.id.listview);
		
		RelativeLayout emptyView = (RelativeLayout)mParent.findViewById(R.id.emptyLayout);
		
		// the cached root view's list still has the header of an earlier initUI
		listview.removeHeaderView(mSearhView);
		mSearhView = getActivity().getLayoutInflater().inflate(R.layout.message_for_search, null);
		mSearchMessageLayout = (RelativeLayout)mSearhView.findViewById(R.id.message_search_RelativeLayout);
		mSearhLayout = (LinearLayout)mSearhView.findViewById(R.id.message_search_Layout);
		mBindQQLayout = (RelativeLayout)mSearhView.findViewById(R.id.bind_layout);
		mCloseBindImg = (ImageView)mSearhView.findViewById(R.id.close_bind_tips);
		mNotifyStartTv = (TextView)mSearhView.findViewById(R.id.notify_start);
		mLine = mSearhView.findViewById(R.id.line);
		
		mBindQQLayout.setVisibility(View.GONE);
		mLine.setVisibility(View.GONE);

		mBindQQLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		mNotifyStartTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				openNotifySwitch();
				
			}
		});
		mCloseBindImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mBindQQLayout.setVisibility(View.GONE);
				mLine.setVisibility(View.GONE);
			}
		});
		mSearchMessageLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                Intent intent = new Intent(mActivity,SearchForMessageActivity.class);
                mActivity.startActivity(intent);		
			}
		});
		listview.setEmptyView(emptyView);
		listview.addHeaderView(mSearhView);
		if (mJyUser.getUsertype().equals(UserType.STUDENT.toString())) {
			mSearhLayout.setVisibility(View.GONE);
		}else {
			mSearhView.setVisibility(View.VISIBLE);
		}
		listview.setOnItemClickListener(onItemClickListener);//点击事件，处理历史事件
		listview.setOnItemLongClickListener(onItemLongClickListener);//长按事件
		messages.clear();
		msgAdapter = new MessageAdapter(getActivity(), messages);
		listview.setAdapter(msgAdapter);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mActivity.registerReceiver(broadcastReceiver, intentFilter);

		NotificationManager notificationManager = (NotificationManager) mActivity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			notificationManager
					.cancel(541324223);
		}
	}
	
	private void openNotifySwitch() {
		
		boolean isCanNotify = NotificationsUtils.isNotificationEnabled(getActivity());
		boolean isChecked = EyuPreference.I().getBoolean("PushSetUp", true);
		
		if (!isCanNotify) {//打开系统通知权限
			Intent intent = new Intent();
	            
	            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
	            intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
	            
	            startActivity(intent);
		}else {
			Intent intent = new Intent(mActivity, CommonSettingActivity.class);//通用设置
			startActivity(intent);
		}
		
	}
	

	private static View getRootView(Activity context) {
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }
	
	private OnItemClickListener onItemClickListener = new OnItemClickListener() {//点击事件，会跳转的界面都在这里处理
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Message message = (Message) parent.getAdapter().getItem(position);
			if (message == null) {
				return;
			}
			if (message.getIsDelete() != null
					&& message.getIsDelete().intValue() == 1) {
				showExitGroupDialog(message.getToId());
			} else {
				int type = message.getType();
				String toId = message.getToId();
				String toName = message.getToName();
				int isGroup = message.getIsGroup();
				String userType = message.getUserType();
				//功能类型
				String subType = message.getSubType();
				//功能类型名称
				String subTypeName = message.getSubTypeName();
				Intent intent = null;

				switch (type) {
				case 10:
					intent = new Intent(mActivity, SynClassActivity.class);
					break;
				case 11:
				case 12:
					intent = new Intent(mActivity, AppTeachPushActivity.class);
					ArticleType articleType = new ArticleType();
					articleType.setArticleTypeId(subType);
					articleType.setArticleTypeName(subTypeName);
					articleType.setArticleSubImage(message.getSubTypeImage());
					articleType.setArticleTitle(SubnumberActivity.msgContent2Digest(message.getContent()));
					articleType.setIsLock(true);
					intent.putExtra("articleType", articleType);
					BaseActivity.addAction("MESSAGE-JXB002");
					break;
				case 16:
					EyuPreference.I().putBoolean("NOTI_NUM_ISSHOW", false);
					intent = new Intent(mActivity, NotifyCenterActivity.class);
					BaseActivity.addAction("MESSAGE-JXB0015");
					break;
				case 19:
					intent = new Intent(mActivity, SchoolNofityListActivity.class);
					break;
				case 20:
					intent = new Intent(mActivity, SystemNofityListActivity.class);
					break;
				case 21:
					intent = new Intent(mActivity, X5BrowserActivity.class);
					String url = message.getContent();
					if(!TextUtils.isEmpty(url)){
						try {
							JSONObject json = new JSONObject(url);
							if(json != null){
								String getUrl = json.optString("url");
							    url = TextUtils.isEmpty(getUrl)?"":getUrl;
							}
						} catch (JSONException e) {
							Log.d("消息json异常");
						}
					}
					if (url.contains("?")) {
						url = url + "&personid=" + EyuPreference.I().getPersonId();
					}else {
						url = url + "?personid=" + EyuPreference.I().getPersonId();
					}
					intent.putExtra("url", url);
					break;
				case 22:
					intent = new Intent(mActivity, ReplyNofityActivity.class);
					BaseActivity.addAction("MESSAGE-JXB0012");
					break;
				case 23:
					intent = new Intent(mActivity, ExcitingActivityActivity.class);
					break;
				case 24:
				case 25:
					intent = new Intent(mActivity, SubnumberActivity.class);
					break;
				case 26:
				case 27:
					intent = new Intent(mActivity, ExcitingActivityActivity.class);
					BaseActivity.addAction("MESSAGE-JXB003");
					break;
				case 38:
					intent = new Intent(mActivity, InteractiveClassActivity.class);//课堂互动
					intent.putExtra("title", subTypeName);
					HashMap<String, String> map = new HashMap<String, String>();
					UmengEvent.addEvent(getActivity(),
							"action_interactive_class", map);
					BaseActivity.addAction("MESSAGE-JXB006");
					break;
				case 40:
					intent = new Intent(mActivity,
							WorkListTeacherActivity.class);
					BaseActivity.addAction("MESSAGE-JXB005");
					HashMap<String, String> maps = new HashMap<String, String>();
					maps.put("type", "STATISTICS-JOB001");
					UmengEvent.addEvent(getActivity(),
							"action_work_detail", maps);
					break;
				case 41:
					intent = new Intent(mActivity,
							ClassRecordsActivity.class);
					BaseActivity.addAction("MESSAGE-JXB006");
					break;
				case 80:
					intent = new Intent(mActivity, ZhxyActivity.class);
					intent.putExtra("title", subTypeName);
					intent.putExtra("subType", subType);
					intent.putExtra("subTypeName", subTypeName);
					BaseActivity.addAction("MESSAGE-JXB0013");
					break;
				case 84:
					intent = new Intent(mActivity, AnnouncementActivity.class);
					break;
				case 85:
					EyuPreference.I().putBoolean("NOTI_NUM_ISSHOW", false);
					intent = new Intent(mActivity, AuditMessageActivity.class);
					BaseActivity.addAction("MESSAGE-JXB004");
					break;
				case 86:
					intent = new Intent(mActivity, PlatSystemMessageActivity.class);
					BaseActivity.addAction("MESSAGE-JXB007");
					break;
				case 87:
					intent = new Intent(mActivity, AdvisoryMessageActivity.class);
					intent.putExtra("msg_type", type);
					BaseActivity.addAction("MESSAGE-JXB0011");
					break;
				case 88:
					intent = new Intent(mActivity, AdvisoryMessageActivity.class);
					intent.putExtra("msg_type", type);
					BaseActivity.addAction("MESSAGE-JXB0010");
					break;
				case 89:
					intent = new Intent(mActivity, X5BrowserActivity.class);
					intent.putExtra("url",HttpActions.AMS_WORKS_MSG_VIEW);
					intent.putExtra("showTitle", false);
					intent.putExtra("isVerifySession", true);
					BaseActivity.addAction("MESSAGE-JXB008");
					break;
				case 90:
					intent = new Intent(mActivity, SurveyListActivity.class);
					intent.putExtra("msg_type", type);
					BaseActivity.addAction("MESSAGE-JXB009");
					break;
				case 91:
					//作业消息页面
					EyuPreference.I().putBoolean("NOTI_NUM_ISSHOW", false);
					intent = new Intent(mActivity, MessageListActivity.class);
					BaseActivity.addAction("MESSAGE-JXB005");
					break;
				case 100:
		    		intent = new Intent(mActivity, SpatialHomeActivity.class);
		    		intent.putExtra("msg_unreadcount", message.getUnReadCount());
		    		BaseActivity.addAction("MESSAGE-JXB0014");
		    		break;
				case 101:
					intent = new Intent(mActivity, NewFriendActivity.class);
					break;
				case 110:
				case 120:
					intent = new Intent(mActivity, AppTeachPushActivity.class);
				    intent.putExtra("type", type);
					break;
				default:
					intent = new Intent(mActivity, ChatActivity.class);//聊天界面
					intent.putExtra("chatId", toId);
					intent.putExtra("chatName", toName);
					intent.putExtra("isGroup", isGroup);
					if (isGroup == 1) {
						boolean isOpen = message.getIsOpen();
						if (isOpen) {
							BaseActivity.addAction("MESSAGE-JXB0018");
						} else {
							BaseActivity.addAction("MESSAGE-JXB0017");
						}

						intent.putExtra("isOpen", isOpen);
					} else if (isGroup == 0) {
						intent.putExtra("chatUserType", userType);
						BaseActivity.addAction("MESSAGE-JXB0016");
					} else {
						return;
					}
					break;
				}
				if (message.getUnReadCount() > 0 && type != 19 && type != 16
						&& type != 24
						&& type != 25 && type != 100) {
					//更新message表
					DaoSession session = EyuApplication.I
							.getDaoSession();
					MessageDao msgDao = session.getMessageDao();
					QueryBuilder<Message> mQb = msgDao.queryBuilder();
					if (isChatMsg(type)) {
						mQb.where(MessageDao.Properties.ToId.eq(toId));
					} else if (isActMsg(type)) {
						mQb.where(MessageDao.Properties.Type
								.eq(21));
					}
					else if (isTeachMsg(type)) {
                        mQb.where(MessageDao.Properties.SubType
                                .eq(subType));
                    }else if(type == 22){
                        mQb.where(MessageDao.Properties.Type
                                .eq(22));
                        mQb.where(mQb.or(MessageDao.Properties.ReadTime.eq(0L),
    							MessageDao.Properties.ReadTime.isNull()));
                        List<Message> mList = mQb.list();
                        if (mList != null && mList.size() > 0) {
                            for (Message m : mList) {
                                m.setReadTime(System.currentTimeMillis());
                                msgDao.insertOrReplace(m);
                            }
                        }
                    }
					else {
						mQb.where(MessageDao.Properties.Type.eq(type));
					}
					mQb.where(mQb.or(MessageDao.Properties.ReadTime.eq(0L),
							MessageDao.Properties.ReadTime.isNull()));
					List<Message> mList = mQb.list();
					if (mList != null && mList.size() > 0) {
						for (Message m : mList) {
							m.setReadTime(System.currentTimeMillis());
							msgDao.insertOrReplace(m);
						}
					}
					message.setUnReadCount(0L);
					
					if (msgAdapter != null) {
						msgAdapter.notifyDataSetChanged();
					}
					Bundle bundle = new Bundle();
	                bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.MsgPush");
	                bundle.putString("operate", "update");// update表示更新数据
	                bundle.putString("table", "history");//表中存放的是历史记录数据
	                EventBus.getDefault().post(bundle);
				}

				if (type == 100) {

					DaoSession session = EyuApplication.I
							.getDaoSession();
					MessageDao msgDao = session.getMessageDao();
					QueryBuilder<Message> mQb = msgDao.queryBuilder();
					mQb.where(MessageDao.Properties.Type
							.eq(100));
					mQb.where(mQb.or(MessageDao.Properties.ReadTime.eq(0L),
							MessageDao.Properties.ReadTime.isNull()));
					List<Message> mList = mQb.list();

					if (mList != null && mList.size() > 0) {
						for (Message m : mList) {
							m.setReadTime(System.currentTimeMillis());
						}

						msgDao.updateInTx(mList);
					}
				}
                NotificationManager notificationManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancel(541324223);
                }
				if (intent != null) {
					startActivity(intent);
				}

			}

		}
	};

	private OnItemLongClickListener onItemLongClickListener = new OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			Message message = (Message) parent.getAdapter().getItem(position);
			try {
				int type = message.getType();
				
				// 这些类型的会话不可删除
				if (type == 16
						|| type == 40
						|| type == 91
						|| type == 38
						|| type == 100) {
					return true;
				}
			} catch (Exception e) {
				return false;
			}
			delHistoryDialog(message);
			return true;
		}
	};

	private boolean isChatMsg(int type) {
		int chatMsgs[] = new int[] { 0, 1, 2, 8, 17, 18, 82, 254 };
		int loc = Arrays.binarySearch(chatMsgs, type);
		return loc >= 0;
	}

	private boolean isTeachMsg(int type) {
		int teachMsgs[] = new int[]{11, 12};
		int loc = Arrays.binarySearch(teachMsgs,type);
		return loc>=0;
	}
	
	private boolean isActMsg(int type) {
		return type == 23;
	}
	
	private boolean isSubMsg(int type) {
		int subMsgs[] = new int[]{24, 25};
		int loc = Arrays.binarySearch(subMsgs,type);
		return loc >= 0;
	}

	private void delHistoryDialog(final Message message) {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(mActivity);
		View view = LayoutInflater.from(mActivity).inflate(
				R.layout.msg_del_dialog_view, null);

		TextView del_tv = (TextView) view.findViewById(R.id.del_tv);
		del_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
				new DeleteTask().execute(message);
				Bundle bundle = new Bundle();
				bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.MsgPush");
				EventBus.getDefault().post(bundle);
			}
		});
		dialogBuilder.setCustomView(view);
		dialogBuilder
				.withTitle(null)
				.withMessage(null)
				.withDividerColor(null)
				.show();
	}

	@Override
	public void onDestroyView() {
		if (broadcastReceiver != null) {
			getActivity().unregisterReceiver(broadcastReceiver);
		}
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@SuppressLint("NewApi")
	private void showPopupWindow() {

		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.search_activity, null);

		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, false);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// 不设置背景会出现点击外部也不能获取焦点
		popupWindow
				.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1.0f);

				TranslateAnimation animation = new TranslateAnimation(0, 0,
						-title.getHeight(), 0);
				animation.setDuration(500);
				animation.setFillAfter(true);
				animation.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
				getRootView(getActivity()).startAnimation(animation);
			}
		});
		popupWindow.showAsDropDown(rightBtnSearch, 0, -rightBtnSearch.getHeight());
		backgroundAlpha(0.5f);
		initDao();
		initSearchUI(contentView);

		popupInputMethodWindow();

	}

	private void popupInputMethodWindow() {

		new Handler().postDelayed(new Runnable() {
			public void run() {
				imm = (InputMethodManager) getActivity().getSystemService(
						Activity.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}

		}, 0);

	}

	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = bgAlpha;
		getActivity().getWindow().setAttributes(lp);

	}


	private void initDao() {

		daoSession = EyuApplication.I.getDaoSession();
		messageDao = daoSession.getMessageDao();
		contactDao = daoSession.getContactDao();
		groupsDao = daoSession.getGroupDao();
		userDao = daoSession.getUserDao();
		mSearchessages = new ArrayList<Message>();
		mContacts = new ArrayList<Contact>();
		mGroups = new ArrayList<Group>();
		mHistoryItems = new ArrayList<MessageHistoryItem>();
		sectionPos = new ArrayList<Integer>();
		adapterList = new ArrayList<Object>();

	}

	private void initSearchUI(View contentView) {

		RightIcon = (ImageButton) contentView
				.findViewById(R.id.search_right_icon);
		tip = (RelativeLayout) contentView.findViewById(R.id.tv_null_tip);
		mEditText = (EditText) contentView.findViewById(R.id.search);
		mEditText.setHint("搜索聊天记录和联系人");
		contentView.findViewById(R.id.search_cacel).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						popupWindow.dismiss();
					}
				});

		RightIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isClear) {

					mEditText.setText("");
					if (mHeaderListView != null) {
						mHeaderListView.setAdapter(null);
					}

				}

			}
		});

		mEditText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean isKeyDown = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					isKeyDown = true;
					mEditText.requestFocus();
					imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
					keySearchWord = mEditText.getText().toString();
					search(keySearchWord);

				}

				return isKeyDown;
			}
		});

		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				if (arg0.length() > 0) {
					isClear = true;

					RightIcon.setVisibility(View.VISIBLE);
					RightIcon
							.setBackgroundResource(R.drawable.search_clear);
					keySearchWord = arg0.toString();
					search(keySearchWord);

				} else {
					isClear = false;
					RightIcon.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		mHeaderListView = (PinnedSectionListView) contentView
				.findViewById(R.id.pinnedListView);
		mHeaderListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				Object mobj = adapterList.get(arg2);
				if (mobj instanceof Contact) {
					Contact contactItem = (Contact) mobj;
					String personId = contactItem.getPersonId();
					if (!TextUtils.isEmpty(personId)) {
						if (personId.equals(EyuPreference.I().getPersonId())) {
							Intent intent = new Intent(getActivity(),
									UserInfoActivity.class);
							startActivity(intent);
						} else {
							User contact = new User();
							contact.setPersonId(contactItem.getPersonId());
							contact.setName(contactItem.getName());
							contact.setMobnum(contactItem.getMobnum());
							contact.setUserType(contactItem.getUserType());
							Intent intent = new Intent(getActivity(),
									OtherUserInfoActivity.class);
							intent.putExtra("user", contact);
							startActivity(intent);
						}
					}

				} else if (mobj instanceof Group) {
					Group groupItem = (Group) mobj;
					String personId = groupItem.getGroupId();
					if (!TextUtils.isEmpty(personId)) {
						if (!personId.equals(EyuPreference.I()
								.getPersonId())) {
							Intent intent = new Intent(getActivity(),
									ChatActivity.class);
							intent.putExtra("chatId", personId);
							intent.putExtra("chatName", groupItem.getGroupName());
							intent.putExtra("chatUserType", "");
							intent.putExtra("isOpen", groupItem.getIsOpen());
							intent.putExtra("isGroup", 1);
							startActivity(intent);
						}
					}
				} else if (mobj instanceof MessageHistoryItem) {

					MessageHistoryItem messageHistoryItem = (MessageHistoryItem) mobj;
					Intent intent = new Intent(getActivity(),
							MessageHistoryActivity.class);
					intent.putExtra("title", messageHistoryItem.name);
					intent.putExtra("key", keySearchWord);
					intent.putExtra("list", (Serializable)messageHistoryItem.list);
					startActivity(intent);

				}

			}
		});

		mHeaderListView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (imm != null && imm.isActive()) {
					imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
				}

				return false;
			}
		});

	}


	private void search(String keyWord) {
	
		if (mSearchessages != null) {
			mSearchessages.clear();
		}
	
		if (mContacts != null) {
			mContacts.clear();
		}
		if (mGroups != null) {
			mGroups.clear();
		}
		if (mHistoryItems != null) {
			mHistoryItems.clear();
		}
		if (sectionPos != null) {
	
			sectionPos.clear();
		}
		if (adapterList != null) {
			adapterList.clear();
		}

		queryContacts(keyWord);
		queryGroups(keyWord);
		queryChatMessage(keyWord);
		setData(keyWord);

	}

	private void queryChatMessage(String value) {
        QueryBuilder<Message> mQb = messageDao.queryBuilder();
        mQb.where(MessageDao.Properties.Content.like("%"
                + value + "%"));
        mQb.where(MessageDao.Properties.Type.eq(0));
        
        
        if (mQb.list() != null) {
            mSearchessages.addAll(mQb.list());
        }
        if (mSearchessages == null || mSearchessages.size() == 0) {
            return;
        }
        filterMessages();
    }

    private void queryContacts(String value) {
        QueryBuilder<Contact> qb = contactDao.queryBuilder();
        qb.where(ContactDao.Properties.Name.like("%" + value + "%"));
        if (qb.list() != null) {
            mContacts.addAll(qb.list());
        }

    }

	private void queryGroups(String value) {
		QueryBuilder<User> uQb = userDao.queryBuilder();
		uQb.where(UserDao.Properties.Name.like("%" + value + "%"));
		List<User> list = uQb.list();
		List<String> mgid = new ArrayList<String>();
		for (User usr : list) {
			mgid.add(usr.getGroupId());
		}
		removeDuplicate(mgid);
		for (String id : mgid) {
			QueryBuilder<Group> gQb = groupsDao.queryBuilder();
			gQb.where(GroupDao.Properties.GroupId.eq(id));
			if (gQb.list() != null && gQb.list().size() > 0) {

				mGroups.addAll(gQb.list());
	
			}
		}
		
		QueryBuilder<Group> mgQb = groupsDao.queryBuilder();
		mgQb.where(GroupDao.Properties.GroupName.like("%" + value + "%"));
		if (mgQb.list() != null && mgQb.list().size() > 0) {

		mGroups.addAll(mgQb.list());

		}
		removeDuplicate(mGroups);

	}
	
	private void setData(String keyWord) {

		if (mContacts != null && mContacts.size() > 0) {
			adapterList.add("1");
			sectionPos.add(adapterList.indexOf("1"));
			for (Contact mContact : mContacts) {
				adapterList.add(mContact);
			}

		}
		if (mGroups != null && mGroups.size() > 0) {
			adapterList.add("2");
			sectionPos.add(adapterList.indexOf("2"));
			for (Group mContact : mGroups) {
				adapterList.add(mContact);
			}

		}

		if (mHistoryItems != null && mHistoryItems.size() > 0) {
			adapterList.add("3");
			sectionPos.add(adapterList.indexOf("3"));
			for (MessageHistoryItem mHistoryItem : mHistoryItems) {
				adapterList.add(mHistoryItem);
			}
		}

		if (adapterList.size() == 0) {
			popupWindow.setHeight(500);
			tip.setVisibility(View.VISIBLE);
			mHeaderListView.setVisibility(View.GONE);
		} else {
			tip.setVisibility(View.GONE);
			mHeaderListView.setVisibility(View.VISIBLE);
			mHeaderListView.setAdapter(new SearchAdapter(getActivity(),adapterList,sectionPos,keyWord));

		}
	}

	private void filterMessages() {

		chatTypeList = new ArrayList<String>();

		chatTypeList.add(mSearchessages.get(0).getToName());

		for (int i = 1; i < mSearchessages.size(); i++) {

            chatTypeList.add(mSearchessages.get(i).getToName());

        }

		removeDuplicate(chatTypeList);

		for (String key : chatTypeList) {

			List<Message> mtList = new ArrayList<Message>();
			for (Message msg : mSearchessages) {
				if (key.equals(msg.getToName())) {

					mtList.add(msg);

				}
			}

			MessageHistoryItem messageHistoryItem = new MessageHistoryItem();
            messageHistoryItem.name = key;
			messageHistoryItem.list = mtList;

			mHistoryItems.add(messageHistoryItem);
		}

	}
	public void removeDuplicate(List list) {  
	   HashSet h = new HashSet(list);  
	   list.clear();  
	   list.addAll(h);  
	 } 

	protected void checkPermissions(int requestCode, @NonNull String[] permissions) {
		if (shouldCheckPermission()) {
			for (String permission : permissions) {
				if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
					Log.d("Fragment onRequestPermissionsResult request：" + requestCode);
					requestPermissions(permissions, requestCode);
					return;
				}
			}
			onRequestPermissionsSuccess(false, requestCode);
			return;
		}
		onRequestPermissionsSuccess(false, requestCode);
	}

	private boolean shouldCheckPermission() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	@Override
	public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
		Log.d("Fragment onRequestPermissionsResult：" + permsRequestCode);
		super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
		if (permsRequestCode == PERMISSION_REQUESTCODE_CAMERA_SAN) {
			// an interrupted request gives no results: nothing was granted
			if (grantResults.length == 0) {
				onRequestPermissionsFailed(permsRequestCode, grantResults);
				return;
			}
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					onRequestPermissionsFailed(permsRequestCode, grantResults);
					return;
				}
			}
			onRequestPermissionsSuccess(true, permsRequestCode);
		}
	}

	protected void onRequestPermissionsSuccess(boolean request, int requestCode) {
		if (requestCode == PERMISSION_REQUESTCODE_CAMERA_SAN) {//扫一扫
			Intent intent2 = new Intent(mActivity, CaptureZbarActivity.class);
			startActivity(intent2);
		}
	}

	protected void onRequestPermissionsFailed(int requestCode, int[] grantResults) {
		if (requestCode == PERMISSION_REQUESTCODE_CAMERA_SAN) {
			ToastUtil.showLongToast(getActivity(), R.string.camera_no_permission);
		}
	}

	// 通知未开启时显示提示栏
	private void setBindLayoutVisible() {
		JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
		boolean isCanNotify = NotificationsUtils.isNotificationEnabled(getActivity());
		boolean isChecked = EyuPreference.I().getBoolean("PushSetUp", true);
		if (isCanNotify && isChecked) {
			mBindQQLayout.setVisibility(View.GONE);
			mLine.setVisibility(View.GONE);
		} else {
			mBindQQLayout.setVisibility(View.VISIBLE);
			mLine.setVisibility(View.VISIBLE);
		}
	}

	// 网络状态广播
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager connectivityManager = (ConnectivityManager)
						context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					networkTip.setVisibility(View.GONE);
				} else {
					networkTip.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	private class DeleteTask extends AsyncTask<Message, Integer, Boolean> {
		private Message message;

		@Override
		protected Boolean doInBackground(Message... params) {

			if (params == null || params.length == 0) {
				return false;
			}

			message = params[0];

			DaoSession daoSession = EyuApplication.I
					.getDaoSession();

			HistoryDao historyDao = daoSession.getHistoryDao();
			historyDao.deleteByKey(message.getId());

			new UpdateTask().execute(message);

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// the adapter's list changes on the main thread only
			if (messages != null && messages.size() > 0) {
				messages.remove(message);
			}
			if (result && msgAdapter != null) {
				msgAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * EventBus事件处理，收到相关广播时刷新消息列表
	 */
	public void onEventMainThread(Bundle bundle) {
		if (bundle != null) {
			String operate = bundle.getString("operate");
			String table = bundle.getString("table");
			String broadcast = bundle.getString("broadcast");

			if (!TextUtils.isEmpty(operate) && !TextUtils.isEmpty(table)
					&& table.equals("history")) {
				new FilterTask().execute();
			}
			
			if (!TextUtils.isEmpty(operate)
					&& operate.equals("insertOrReplace")) {
				new FilterTask().execute();
			}
			if (!TextUtils.isEmpty(broadcast)
					&& broadcast.equals("net.cylalix.app.eyu.broadcast.Group")) {
				
				int action = bundle.getInt("action", -1);
				if (action == 2 || action == 1) {
					new FilterTask().execute();
				}
			}
			
			if (!TextUtils.isEmpty(broadcast) && broadcast.equals("exist_group")) {
				new FilterTask().execute();
			}

			if (!TextUtils.isEmpty(broadcast)
					&& broadcast.equals("net.cylalix.app.eyu.broadcast.MsgPush")) {
				if (!TextUtils.isEmpty(table) && table.equals("history")) {
					new FilterTask().execute();
				}
				if (!TextUtils.isEmpty(table) && table.equals("homework")) {
					new FilterTask().execute();
				}
			}
			String subcribe = bundle.getString("subcribe");
			ArticleType articleType = (ArticleType)bundle.getSerializable("articleType");
			if (!TextUtils.isEmpty(subcribe)) {
				new SubcribeTask(subcribe).execute(articleType);
			}
			
			if (!TextUtils.isEmpty(bundle.getString("FromActivity"))&&bundle.getString("FromActivity").equals("AccountSafetyActivity")) 
			{
			    hasBindThirdAcc = bundle.getBoolean("AccountSafetyHasThirdBind");               
			}
		}

	}

	private class SubcribeTask extends AsyncTask<ArticleType, Void, Void> {

		private String subcribe;

		public SubcribeTask(String subcribe) {
			this.subcribe = subcribe;
		}

		@Override
		protected Void doInBackground(ArticleType... arg0) {

			ArticleType articleType = arg0[0];
			if (articleType != null) {
				if (subcribe.equals("1")) {
					String userType = EyuPreference.I()
							.getUserType();
					DaoSession daoSession = EyuApplication.I
							.getDaoSession();
					HistoryDao historyDao = daoSession.getHistoryDao();

					QueryBuilder<Message> qb = historyDao.queryBuilder();
					qb.where(qb.or(
							HistoryDao.Properties.Type.eq(24),
							HistoryDao.Properties.Type.eq(25)));
					Message subMsg = qb.unique();
					
					if (subMsg == null) {
						Message shistory = new Message();
						shistory.setMsgId(MessageIdHelper.getMe().getStringId());
						shistory.setContent("您好，欢迎关注"
								+ articleType.getArticleTypeName() + "公众号。");
						shistory.setFromOrTo(Constant.MsgWay.RECEIVE);
						if (userType.equals(UserType.PARENT.toString())) {
							shistory.setType(24);
						} else if (userType.equals(UserType.TEACHER.toString())
								|| userType.equals(UserType.EDUCATOR.toString())) {
							shistory.setType(25);
						}
						shistory.setIsGroup(0);
						shistory.setFromId("888888");
						shistory.setFromName("系统管理员");
						shistory.setToId("888888");
						shistory.setToName("订阅号");
						shistory.setCreateTime(System.currentTimeMillis());
						shistory.setTopTime(System.currentTimeMillis());
						historyDao.insertOrReplaceInTx(shistory);
					} else {
						subMsg.setCreateTime(System.currentTimeMillis());
						subMsg.setTopTime(System.currentTimeMillis());
						subMsg.setContent("您好，欢迎关注"
								+ articleType.getArticleTypeName() + "公众号。");
						historyDao.update(subMsg);
					}
					new FilterTask().execute();
				}

			}
			return null;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		setBindLayoutVisible();
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);	
		new FilterTask().execute();
	}

	private IntentFilter myIntentFilter = new IntentFilter(ACTION_ADD_CHILD_SUCCESS);  
    private BroadcastReceiver mBroadcastReceiver =  new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();  
            if (action.equals(ACTION_ADD_CHILD_SUCCESS)) {  
                mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
            }  
        }
    };
	
	private class UpdateTask extends AsyncTask<Message, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(Message... params) {
			if (params == null || params.length == 0) {
				return false;
			}

			Message message = params[0];
			message.setUnReadCount(0l);
			DaoSession daoSession = EyuApplication.I
					.getDaoSession();
			String toId = message.getToId();
			int type = message.getType();
			MessageDao msgDao = daoSession.getMessageDao();
			QueryBuilder<Message> mQb = msgDao.queryBuilder();
			if (isChatMsg(type)) {
				mQb.where(MessageDao.Properties.ToId.eq(toId));
			} else if (isActMsg(type)) {
				mQb.where(MessageDao.Properties.Type.eq(21));
			} else if (isSubMsg(type)) {
				mQb.where(mQb.or(MessageDao.Properties.Type.eq(11), MessageDao.Properties.Type.eq(12)));
				// as the tab counts them: not locked, or unset
				mQb.where(mQb.or(MessageDao.Properties.IsLock.eq(false), MessageDao.Properties.IsLock.isNull()));
			} else if (isTeachMsg(type)) {
			    mQb.where(MessageDao.Properties.Type.eq(type));
	            mQb.where(MessageDao.Properties.IsLock.eq(true));
            }
			else {
				mQb.where(MessageDao.Properties.Type.eq(type));
			}
			mQb.where(mQb.or(MessageDao.Properties.ReadTime.eq(0L),
					MessageDao.Properties.ReadTime.isNull()));
			List<Message> mList = mQb.list();
			if (mList != null && mList.size() > 0) {
				for (Message m : mList) {
					m.setReadTime(System.currentTimeMillis());
				}
				msgDao.updateInTx(mList);
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result && msgAdapter != null) {
				msgAdapter.notifyDataSetChanged();
			}
			Bundle bundle = new Bundle();
			bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.MsgPush");
			bundle.putString("operate", "update");// update表示更新数据
			bundle.putString("table", "history");
			EventBus.getDefault().post(bundle);

		}
	}

	private class FilterTask extends AsyncTask<String, Integer, List<Message>> {

		long  totalUnReadCount = 0;
		long  totalGroupunRead = 0;

		@Override
		protected List<Message> doInBackground(String... params) {
			DaoSession daoSession = EyuApplication.I
					.getDaoSession();
			HistoryDao historyDao = daoSession.getHistoryDao();
			GroupDao groupDao = daoSession.getGroupDao();
			MessageDao msgDao = daoSession.getMessageDao();
			String type = EyuPreference.I().getUserType();
			if (mJyUser.isUserSpaceDynamic() && !mJyUser.getSusertype().equals("3") && !mJyUser.getSusertype().equals("4")) {
				QueryBuilder<Message> spatialQB = historyDao.queryBuilder();
				spatialQB.where(HistoryDao.Properties.Type.eq(100));
				if (spatialQB.buildCount().count() == 0) {
					Message history = new Message();
					history.setId(1000006l);
					history.setMsgId(MessageIdHelper.getMe().getStringId());
					history.setContent("空间动态");
					history.setFromOrTo(Constant.MsgWay.RECEIVE);
					history.setType(100);
					history.setIsGroup(0);
					history.setFromId("888888");
					history.setFromName("系统管理员");
					history.setToId("888888");
					history.setToName("提醒消息");
					history.setCreateTime(System.currentTimeMillis());
					history.setTopTime(System.currentTimeMillis());
					history.setState(0);
					historyDao.insertOrReplaceInTx(history);
				}
			}else {
				QueryBuilder<Message> spatialQB = historyDao.queryBuilder();
				spatialQB.where(HistoryDao.Properties.Type.eq(100));
				if (spatialQB.buildCount().count() != 0) {
					historyDao.delete(spatialQB.unique());
				}
			}
			QueryBuilder<Message> hQb = historyDao.queryBuilder();
			hQb.where(MessageDao.Properties.Type
					.notIn(101, 23));
			hQb.orderDesc(HistoryDao.Properties.TopTime);
			List<Message> hList = hQb.list();
			List<Message> temp = new ArrayList<Message>();
			if (hList != null) {
				for (Message msg : hList) {
					Message mex = new Message();
					long _id = msg.getId();
					int type1 = msg.getType();
					
					Boolean isLock = false;
					if (msg.getIsLock() != null) {
						isLock = msg.getIsLock();
					}

					if (type1 == 33) {
						continue;
					}
					
					String msgId = msg.getMsgId();
					String fromId = msg.getFromId();
					String fromName = msg.getFromName();
					String toId = msg.getToId();
					String toName = msg.getToName();
					String content = msg.getContent();

					if (TextUtils.isEmpty(content)) {
						content = "";
					}

					int isGroup = msg.getIsGroup();
					long metaData = 0;

					if (msg.getMetaData() == null) {
						metaData = 0;
					} else {
						metaData = msg.getMetaData();
					}

					String userType1 = msg.getUserType();
					int fromOrTo = msg.getFromOrTo();
					long createTime = msg.getCreateTime();
					// the rows the tab makes itself (space, subscription) have none
					long readTime = msg.getReadTime() == null ? 0 : msg.getReadTime();
					int state = msg.getState();
					long topTime = 0;
					if (msg.getTopTime() == null) {
						topTime = 0;
					} else {
						topTime = msg.getTopTime();
					}
					boolean isOpen = msg.getIsOpen();
					String groupPhoto = "";

					if (isGroup == 1) {
						QueryBuilder<Group> gQb = groupDao.queryBuilder();
						gQb.where(GroupDao.Properties.GroupId.eq(toId));

						Group g = gQb.unique();

						if (g != null) {
							groupPhoto = g.getPhoto();
							isOpen = g.getIsOpen();
							if (TextUtils.isEmpty(toName)) {
								toName = g.getGroupName();
							}

						}

						if (TextUtils.isEmpty(groupPhoto)) {
							if (isOpen) {
								groupPhoto = "drawable://contanct_group";
							} else {
								groupPhoto = "drawable://ico_group";
							}
						}   else {
							groupPhoto = "file://" + groupPhoto;
						}
						mex.setPhoto(groupPhoto);
						mex.setIsOpen(isOpen);
					} else {
						String localUser = EyuPreference.I().getPersonId();
						if (localUser.equals(fromId)) {
							fromId = toId;
							fromName = toName;
						}
					}

					String subType = msg.getSubType();
					String subTypeName = msg.getSubTypeName();
					String subTypeImage = msg.getSubTypeImage();
					mex.setMsgId(msgId);
					mex.setFromId(fromId);
					mex.setFromName(fromName);
					mex.setToId(toId);
					mex.setToName(toName);
					mex.setCreateTime(createTime);
					mex.setContent(content);
					mex.setFromOrTo(fromOrTo);
					mex.setTopTime(topTime);
					mex.setType(type1);
					mex.setUserType(userType1);
					mex.setMetaData(metaData);
					mex.setId(_id);
					mex.setIsGroup(isGroup);
					mex.setSubType(subType);
					mex.setSubTypeName(subTypeName);
					mex.setSubTypeImage(subTypeImage);
					mex.setIsDelete(msg.getIsDelete());
					mex.setReadTime(readTime);
					long unReadCount = 0;
					long unGroupRead = 0;//群未读消息数
					switch (type1) {
					case 7:
					case 8:
					case 9:
					case 16:
					case 19:
					case 28:
						if (EyuPreference.I().getBoolean(
								"NOTI_NUM_ISSHOW", true)) {
							QueryBuilder<Message> notiQb = msgDao
									.queryBuilder();
							notiQb.where(MessageDao.Properties.Type.in(
									7, 9, 8, 28, 84, 19));
							notiQb.where(notiQb.or(
									MessageDao.Properties.ReadTime.eq(0L),
									MessageDao.Properties.ReadTime.isNull()));
							notiQb
									.where(MessageDao.Properties.Type
											.notIn(101, 16, 91, 40, 23));
							unReadCount = notiQb.buildCount().count();
						}
						break;
					case 11:
					case 12:
						QueryBuilder<Message> tQb = msgDao.queryBuilder();
						tQb.where(MessageDao.Properties.SubType.eq(subType));
						tQb.where(tQb.or(
								MessageDao.Properties.ReadTime.eq(0L),
								MessageDao.Properties.ReadTime.isNull()));
						unReadCount = tQb.buildCount().count();
						break;
					case 20:
						QueryBuilder<Message> sysQb = msgDao.queryBuilder();
						sysQb.where(MessageDao.Properties.Type.eq(20));
						sysQb.where(sysQb.or(
								MessageDao.Properties.ReadTime.eq(0L),
								MessageDao.Properties.ReadTime.isNull()));
						unReadCount = sysQb.buildCount().count();
						break;
					case 21:
						unReadCount = 0;
						break;
					case 23:
						QueryBuilder<Message> actQb = msgDao.queryBuilder();
						actQb.where(MessageDao.Properties.Type
								.eq(21));
						actQb.where(actQb.or(
								MessageDao.Properties.ReadTime.eq(0L),
								MessageDao.Properties.ReadTime.isNull()));
						unReadCount = actQb.buildCount().count();
						break;
					case 24:
						QueryBuilder<Message> subnQb = msgDao.queryBuilder();
						subnQb.where(MessageDao.Properties.Type
								.in(11));
						subnQb.where(subnQb.or(MessageDao.Properties.IsLock.eq(false),MessageDao.Properties.IsLock.isNull()));
						subnQb.where(subnQb.or(
								MessageDao.Properties.ReadTime.eq(0L),
								MessageDao.Properties.ReadTime.isNull()));
						unReadCount = subnQb.buildCount().count();
						break;
					case 25:
						QueryBuilder<Message> subnTQb = msgDao.queryBuilder();
						subnTQb.where(MessageDao.Properties.Type
								.in(12));
						subnTQb.where(subnTQb.or(MessageDao.Properties.IsLock.eq(false),MessageDao.Properties.IsLock.isNull()));
						subnTQb.where(subnTQb.or(
								MessageDao.Properties.ReadTime.eq(0L),
								MessageDao.Properties.ReadTime.isNull()));
						unReadCount = subnTQb.buildCount().count();
						break;
					case 90:
						QueryBuilder<Message> surveyQb = msgDao.queryBuilder();
						surveyQb.where(MessageDao.Properties.Type
								.eq(90));
						surveyQb.where(surveyQb.or(
								MessageDao.Properties.ReadTime.eq(0L),
								MessageDao.Properties.ReadTime.isNull()));
						unReadCount = surveyQb.buildCount().count();
						break;
					case 91:
						QueryBuilder<Message> workQb = msgDao.queryBuilder();
						workQb.where(MessageDao.Properties.Type
								.eq(91));
						workQb.where(workQb.or(
								MessageDao.Properties.ReadTime.eq(0L),
								MessageDao.Properties.ReadTime.isNull()));
						unReadCount = workQb.buildCount().count();
                        break;
					case 100:
						QueryBuilder<Message> spaceQb = msgDao.queryBuilder();
						spaceQb.where(MessageDao.Properties.Type
								.eq(100), MessageDao.Properties.SubType.eq("2"));
						spaceQb.where(spaceQb.or(
								MessageDao.Properties.ReadTime.eq(0L),
								MessageDao.Properties.ReadTime.isNull()));
						unReadCount = spaceQb.buildCount().count();
						break;
					case 110:
					case 120:
						QueryBuilder<Message> otQb = msgDao.queryBuilder();
						otQb.where(MessageDao.Properties.Type
								.eq(type1));
						otQb.where(otQb.or(
								MessageDao.Properties.ReadTime.eq(0L),
								MessageDao.Properties.ReadTime.isNull()));
						unReadCount = otQb.buildCount().count();
						break;
					default:
						QueryBuilder<Message> mQb = msgDao.queryBuilder();
						if (isChatMsg(type1)) {
							mQb.where(MessageDao.Properties.ToId.eq(toId),MessageDao.Properties.Type.in(0, 1, 2, 8, 17, 18, 82, 254));
							mQb.where(MessageDao.Properties.IsGroup
									.eq(isGroup));
							mQb.where(MessageDao.Properties.Type
									.notIn(101, 16, 91, 40, 23));
							mQb.where(mQb.or(
									MessageDao.Properties.ReadTime.eq(0L),
									MessageDao.Properties.ReadTime.isNull()));
							
							DaoSession session = EyuApplication.I
									.getDaoSession();
							GroupDao gDao = session.getGroupDao();
							QueryBuilder<Group> groupQb  = gDao.queryBuilder();
							groupQb.where(GroupDao.Properties.GroupId.eq(toId));
							
							Group g = groupQb.unique();
							if (g != null) {
								String mstate = g.getState();
								
								if (!TextUtils.isEmpty(mstate)&&mstate.equals("1")) {
									unGroupRead = mQb.buildCount().count();
								}
							}
							
						} else {
							mQb.where(MessageDao.Properties.Type.eq(type1));
							mQb.where(mQb.or(
									MessageDao.Properties.ReadTime.eq(0L),
									MessageDao.Properties.ReadTime.isNull()));
							mQb.where(MessageDao.Properties.Type
									.notIn(101, 16, 91, 40, 23));
						}
						unReadCount = mQb.buildCount().count();
						break;
					}
					mex.setUnReadCount(unReadCount);
					totalUnReadCount += unReadCount;
					totalGroupunRead += unGroupRead;
					if (isGroup == 1) {
						fromName = toName;
					}

					if (TextUtils.isEmpty(fromName)) {
						fromName = "";
					}
					String[] pinyin = HanziConver.getInst(getActivity())
							.getPinYinFromFile(fromName);

					if (params.length > 0) {
						if (content.contains(params[0])
								|| fromName.contains(params[0])
								|| (pinyin != null
										&& pinyin.length > 1
										&& (pinyin[0].contains(params[0]) || pinyin[1]
												.contains(params[0])))) {
							temp.add(mex);
						}
					} else {
						temp.add(mex);
					}
				}
			}
			
			return temp;
		}

		@Override
		protected void onPostExecute(List<Message> result) {
			if (result != null && msgAdapter != null) {
				messages.clear();
				messages.addAll(result);
				msgAdapter.notifyDataSetChanged();
			}

			if(!EyuPreference.I().getBoolean("load_often_contact_first" + mJyUser.getPersonid(), false)){
				loadOftenUsedContact();
			}
			
		}
	}
//常用联系人
	private void loadOftenUsedContact() {
		AddressBookManager manager = new AddressBookManager();
		manager.setOnWebLoadListener(new OnWebLoadListener<String>() {

			@Override
			public void OnStart() {

			}

			@Override
			public void OnError(String error) {

			}

			@Override
			public void OnEnd(String user) {
				android.util.Log.d("T9", " get often result = "+ user);
				try {
					if (TextUtils.isEmpty(user)) {
						return;
					}

					JSONObject jsonObject = new JSONObject(user);
					String result = jsonObject.optString("result");
					if (result != null && result.equals("000000")) {
						JSONArray friendList = jsonObject.optJSONArray("tops");
						if (friendList.length() > 0) {
							mOftenUserList = AddressBookManager.paserOftenContactList(user);
							if(mOftenUserList!=null && mOftenUserList.size()>0){
								for (int i = 0; i < mOftenUserList.size(); i++) {
                                    Contact contact = mOftenUserList.get(i);
                                    String pid = contact.getPersonId();
                                    boolean isExit = false;
                                    for(int j = 0; j<messages .size();j++){
                                        // rows of the notice centre have no ToId
                                        if(pid.equals(messages.get(j).getToId())){
                                            isExit = true;
                                        }
                                    }
                                    if(!isExit)
                                        insertChatTextMessage(contact);
									EyuPreference.I().putBoolean("load_often_contact_first"+mJyUser.getPersonid(), true);
                                }
							}
						}
					}
				} catch (Exception e) {
				}
			}
		});
		manager.getOftenContactList();
	}

	private Message insertChatTextMessage( Contact  item) {
		Message message = new Message();
		long cmsgId = MessageIdHelper.getMe().getLongId();
		message.setMsgId(String.valueOf(cmsgId));
		message.setType(0);
		message.setToId(item.getPersonId());
		message.setToName(item.getName());
		message.setFromId(EyuPreference.I().getPersonId());
		message.setFromName(EyuPreference.I().getRealName());
		message.setUserType(EyuPreference.I().getUserType());
		message.setIsGroup(0);
		message.setIsOpen(false);
		message.setContent( "我是"+item.getName() +",点击头像可访问我的空间");
		message.setFromOrTo(Constant.MsgWay.RECEIVE);
		
		long relative_time = EyuPreference.I().getLong("Relative_time", 0L);
		message.setCreateTime(System.currentTimeMillis()
				- relative_time);
		message.setTopTime(System.currentTimeMillis()
				- relative_time);

		message.setState(1);
		message.setReadTime(System.currentTimeMillis() - relative_time);
		message.setLatitude(0.0);
		message.setLongitude(0.0);
		message.setMetaData(0l);
		new AsyncTask<Message, Integer, Boolean>() {

			@Override
			protected Boolean doInBackground(Message... params) {

				if (params == null || params.length == 0) {
					return false;
				}
				
				synchronized (lock1){
					Message msg = params[0].clone();

					DaoSession session = EyuApplication.I.getDaoSession();
					MessageDao mDao = session.getMessageDao();
					QueryBuilder<Message> msg_qb = mDao.queryBuilder();
					msg_qb.where(MessageDao.Properties.ToId.eq(msg.getToId()));
					
					List<Message> mList = msg_qb.list();
					
					if (mList == null ||  mList.size() == 0) {

						mDao.insertInTx(msg);
						
						
					} else {
						if (mList != null && mList.size() > 0) {
							Message m = mList.get(0);
							msg.setId(m.getId());
							mDao.insertOrReplaceInTx(msg);
						}
					}

					HistoryDao historyDao = session.getHistoryDao();
					QueryBuilder<Message> qb = historyDao.queryBuilder();
					Message history = params[0].clone();
					history.setContent("");
					qb.where(HistoryDao.Properties.ToId.eq(history.getToId()));
					List<Message> hList = qb.list();

					if (hList == null || hList.size() == 0) {
						historyDao.insertInTx(history);
					} else {
						if (hList != null && hList.size() > 0) {
							Message m = hList.get(0);
							history.setId(m.getId());
							historyDao.insertOrReplaceInTx(history);
						}
					}

					Bundle hisBundle = new Bundle();
					hisBundle.putString("operate", "update");
					hisBundle.putString("table", "history");
					EventBus.getDefault().post(hisBundle);
				}

			

				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				
			}

		}.execute(message);
		return message;
	}
	
	private void showExitGroupDialog(final String groupId) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.msg_exit_group_dialog_view, null);
        TextView tv = (TextView) view.findViewById(R.id.msg);
        tv.setText("你已被移出该讨论组");
        TextView ok = (TextView) view.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
                deleteInvalidMsg(groupId);
            }
        });
        dialogBuilder.setCustomView(view);
        dialogBuilder
                .withTitle(null)
                .withMessage(null)
                .withDividerColor(null)
                .show();
    }

    private void deleteInvalidMsg(String groupId) {
		
		DaoSession dSession = EyuApplication.I.getDaoSession();
		HistoryDao hDao = dSession.getHistoryDao();
		QueryBuilder<Message> historyQb = hDao.queryBuilder();
		DeleteQuery<Message> historyDQ = historyQb.where(HistoryDao.Properties.ToId.eq(groupId)).buildDelete();
		historyDQ.executeDeleteWithoutDetachingEntities();
		
		new FilterTask().execute();
        
    }
    
    
    
    private void showPopupWindow(View view) {
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        final List<JyUser> jyUsers = JyUserPaserManager.parser(mJyUser.getChilds());
        final ChildListAdapter childListAdapter = new ChildListAdapter(jyUsers);

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.select_child, null);

        LinearLayout blank = (LinearLayout) contentView.findViewById(R.id.blank);
        TextView addChild = (TextView) contentView.findViewById(R.id.addChild);
        ListView listView = (ListView) contentView.findViewById(R.id.listView);
        listView.setAdapter(childListAdapter);

        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        blank.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                setBackgroundAlpha(1.0f);
            }
        });
        addChild.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addChildIntent = new Intent(getActivity(), BindChildActivity.class);
                startActivity(addChildIntent);
                popupWindow.dismiss();
                setBackgroundAlpha(1.0f);
            }
        });
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JyUser child = (JyUser) parent.getAdapter().getItem(position);
                for (int i = 0; i < jyUsers.size(); i++) {
                    if (!jyUsers.get(i).getPersonid().equals(child.getPersonid())) {
                        jyUsers.get(i).setChildIsSelect(false);
                    }
                }
                child.setChildIsSelect(true);
                childListAdapter.notifyDataSetChanged();
                Gson gson = new Gson();
                String json = gson.toJson(jyUsers);
                mJyUser.setChilds(json);
                EyuApplication.I.saveObject(mJyUser,"eyu.user");
                popupWindow.dismiss();
                setBackgroundAlpha(1.0f);
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置背景阴影
        setBackgroundAlpha(0.5f);
        popupWindow.showAtLocation(view, 0, 0, 0);
    }
    
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    @Override 
    public void onPause() {
        super.onPause();

        getActivity().unregisterReceiver(mBroadcastReceiver);
    }
    class ChildListAdapter extends BaseAdapter {
        List<JyUser> list;

        public ChildListAdapter(List<JyUser> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public JyUser getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.student_list_item_1, null);
                holder = new ViewHolder();
                holder.main = (LinearLayout) convertView.findViewById(R.id.main);
                holder.iv_photo = (RoundedImageView) convertView.findViewById(R.id.iv_photo);
                holder.studentName = (TextView) convertView.findViewById(R.id.studentName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Glide.with(getActivity()).load(HttpActions.QUERYHEADBYID + getItem(position).getPersonid()).into(holder.iv_photo);
            if (getItem(position).isChildIsSelect()) {
                holder.studentName.setTextColor(getResources().getColor(R.color.green_45c018));
            } else {
                holder.studentName.setTextColor(getResources().getColor(R.color.text_color));
            }
            holder.studentName.setText(getItem(position).getName());
            return convertView;
        }

        class ViewHolder {
            LinearLayout main;
            RoundedImageView iv_photo;
            TextView studentName;
        }
    }
}
