/*
 * Shows the user's groups from the local greenDAO database in a pinned-section list, with open
 * groups under one section and discussion groups under another. Tapping a group opens its chat or
 * shares a file into it; in picking mode (editType 1) taps check groups into SelectManager
 * instead. A GroupTask queries the rows and hands them to setupUI, which rebuilds the adapter;
 * group bus events and the empty view's reload rerun it, and an empty result asks the server once
 * through MsgGroupTask. A search popup slides the screen up, runs a name search over all groups on
 * each keystroke and repeats the click and selection handling. Selection counts travel through the
 * REFRESH_COUNT broadcast, which the toggles send and the registered receiver turns into label
 * text.
 */
package net.cylalix.app.eyu.ui.contact;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.DaoSession;
import net.cylalix.app.eyu.db.Group;
import net.cylalix.app.eyu.db.GroupDao;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.im.task.MsgGroupTask;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.addressbook.SelectManager;
import net.cylalix.app.eyu.ui.contact.adapter.GroupHeaderAdapter;
import net.cylalix.app.eyu.ui.contact.share.ShareUtils;
import net.cylalix.app.eyu.ui.message.ChatActivity;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.widget.EmptyView;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

/**
 * Screen state is rebuilt wholesale on each load: setupUI replaces newContact and the adapter, and
 * each opening of the search popup rebinds the search fields to newly inflated views.
 */
public class GroupActivity extends BaseActivity {
	private PinnedSectionListView sectionlistview;
	private View rl_check;
	private ListView mHeaderListView;

	/**
	 * Rows of the main list in display order: a section header row, then that section's groups,
	 * with open groups first and discussion groups second.
	 */
	private List<Contact> newContact = new ArrayList<Contact>();
	/**
	 * Filled by setupUI with one row per loaded group, in query order, without header rows.
	 */
	private List<Contact> mSearchList = new ArrayList<Contact>();
	/**
	 * Rebuilt by setupNewUI on every search from all groups in the database; search then filters
	 * it by name.
	 */
	private List<Contact> mNewSearchList = new ArrayList<Contact>();
	private TextView tv_count, tv_count_search;
	private Button btn_ok, btn_ok_search;
	private TextView title;
	private ImageButton leftBtn;
	private TextView mLeftText;
	private TextView mRightTv;
	private InputMethodManager imm;
	private PopupWindow mPopupWindow;

	private EditText mEditText;
	private ImageButton mRightIcon;
	private String mKeySearchWord;
	private EmptyView empty_view;
	private RelativeLayout mTip;

	private GroupHeaderAdapter contactAdapter;

	/**
	 * 1 turns on picking mode (check bar, select-all header, taps toggle selection); 0 opens or
	 * shares the tapped group.
	 */
	int editType = 0;
	/**
	 * Single select-all header view, created on first use and reused by crateHeaderView.
	 */
	View header;

	/**
	 * Read from the intent, -1 when absent; 0 routes the ok button to createShareOftenGroup, 1
	 * makes a tap in browse mode share fileUri into the group.
	 */
	int shareType;
	String fileUri;
	String titleTag;
	JyUser mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the first count broadcast is sent, so that broadcast reaches
		// setSelectedText.
		registerReceiver(receiver, new IntentFilter("com.cylalix.REFRESH_COUNT"));
		if (getIntent() != null) {
			editType = getIntent().getIntExtra("editType", 0);
			shareType = getIntent().getIntExtra("shareType", -1);
			fileUri = getIntent().getStringExtra("fileUri");
			titleTag = getIntent().getStringExtra("title");
		}
		mUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		setContentView(R.layout.tab_contact_view);
		// Subscribes onEventMainThread; undone first thing in onDestroy.
		EventBus.getDefault().register(GroupActivity.this);

		initUI();
		// Sent only after initUI has bound tv_count, which the receiver writes.
		sendBroadcast(new Intent("com.cylalix.REFRESH_COUNT"));
		SelectManager.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(GroupActivity.this);
		newContact.clear();
		unregisterReceiver(receiver);
		super.onDestroy();
		SelectManager.remove(this);
	}

	/**
	 * greenrobot EventBus calls this on the main thread for each posted Bundle. Only two tags are
	 * acted on: the group tag, whose action 2 also re-enables the ok button and closes the wait
	 * dialog before reloading, and update_ok_btn, which only re-enables the button. Other listed
	 * group actions just reload; any other bundle is ignored, including the exist_group bundle
	 * this activity posts itself.
	 */
	public void onEventMainThread(Bundle bundle) {
		if (bundle != null) {
			String broadcast = bundle.getString("broadcast");
			if (!TextUtils.isEmpty(broadcast) && broadcast.equals("net.cylalix.app.eyu.broadcast.Group")) {
				int action = bundle.getInt("action");
				switch (action) {
				case 2:
					setOkBtnClick();
					dismissdialog();
					new GroupTask().execute();
					break;
				case 1:
				case 3:
				case 4:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
					new GroupTask().execute();
					break;
				default:
					break;
				}
			}
			if (!TextUtils.isEmpty(broadcast) && broadcast.equals("update_ok_btn")) {
				setOkBtnClick();
			}
		}
	}

	private void initUI() {
		// This dialog is closed by setupUI once the first GroupTask result arrives.
		showDialog();
		findViewById(R.id.contact_ti_parent).setVisibility(View.VISIBLE);

		title = (TextView) findViewById(R.id.title);
		title.setText("群组");
		mLeftText = (TextView) findViewById(R.id.leftText);
		mLeftText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		leftBtn.setVisibility(View.VISIBLE);
		mRightTv = (TextView) findViewById(R.id.rightBtn5);
		mRightTv.setText("创建讨论组");
		mRightTv.setVisibility(View.GONE);
		// The local variable, not the field, holds the main layout's check bar; the field is bound
		// later to the search popup's own bar in initSearchUI.
		View rl_check = findViewById(R.id.rl_check);
		if (editType == 1) {
			rl_check.setVisibility(View.VISIBLE);
		} else {
			rl_check.setVisibility(View.GONE);
		}
		// The back label reads 返回 only when the activity was opened with a file to share or a
		// title.
		if(TextUtils.isEmpty(fileUri) && TextUtils.isEmpty(titleTag)){
			
		}else{
			mLeftText.setText("返回");
		}
		tv_count = (TextView) findViewById(R.id.tv_count);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is set right before getContact so the picks come back to this
				// screen; shareType 0 only checks or creates the chat, any other value also
				// disables ok and may jump to an existing chat.
				SelectManager.setOnContactEndListener(new SelectManager.OnContactEndListener() {
					@Override
					public void onEnd(ArrayList<Contact> contacts, HashMap<String, Object> others) {
						if (shareType == 0) {
							createShareOftenGroup(contacts, others);
						} else {
							createOftenGroup(contacts, others);
						}
					}
				});
				SelectManager.getContact(GroupActivity.this);
			}
		});
		mRightTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GroupActivity.this, AddressBookActivity.class);
				intent.putExtra("editType", 1);
				startActivity(intent);
			}
		});
		sectionlistview = (PinnedSectionListView) findViewById(R.id.pinsectionlistview);
		sectionlistview.setShadowVisible(false);
		sectionlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In picking mode a tap flips isChecked, mirrors it into SelectManager, redraws
				// the rows and broadcasts so tv_count shows the new count.
				Contact contactItem = (Contact) parent.getAdapter().getItem(position);

				if (editType == 0) {
					String personId = contactItem.getPersonId();
					// Share mode first posts exist_group with the group's id and name, then shows
					// the share dialog.
					if (shareType == 1) {
						Bundle bundle = new Bundle();
						bundle.putString("broadcast", "exist_group");
						bundle.putString("groupId", contactItem.getPersonId());
						bundle.putString("groupName", contactItem.getName());
						bundle.putInt("code", 1);
						bundle.putInt("action", 2);
						EventBus.getDefault().post(bundle);
						shareTo(contactItem);
					} else {
						Intent intent = new Intent(GroupActivity.this, ChatActivity.class);
						intent.putExtra("chatId", personId);
						String realName = contactItem.getName();
						intent.putExtra("chatName", realName);
						intent.putExtra("chatUserType", "");
						intent.putExtra("isOpen", contactItem.getIsOpen());
						intent.putExtra("isGroup", 1);
						startActivity(intent);
					}
				} else {
					contactItem.isChecked = contactItem.isChecked ? false : true;
					if (contactItem.isChecked) {
						SelectManager.addContact(contactItem);
					} else {
						SelectManager.remove(contactItem);
					}
					contactAdapter.notifyDataSetChanged();
					sendBroadcast(new Intent("com.cylalix.REFRESH_COUNT"));
				}
			}
		});
		empty_view = (EmptyView) findViewById(R.id.empty_view);
		empty_view.setOnLoadListener(new EmptyView.OnLoadListener() {
			@Override
			public void onLoad() {
				EyuPreference.I().putLong("proCheckTime", 0);
				new GroupTask().execute(8L);
			}
		});
		findViewById(R.id.message_search_RelativeLayout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Slides the whole screen up by the title bar's height over 150 ms and keeps that
				// offset (fillAfter), so the search popup can take the bar's place once the slide
				// ends.
				TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -leftBtn.getHeight());
				animation.setDuration(150);
				animation.setFillAfter(true);

				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						showPopupWindow();
					}
				});

				getRootView(GroupActivity.this).startAnimation(animation);
			}
		});
		// First load; the dialog opened at the top of initUI stays up until setupUI runs.
		new GroupTask().execute(8L);
	}

	/**
	 * Reuses a group that isSomeGroup finds for the picked contacts: the stored group is
	 * refreshed, its chat opens and this screen finishes. Otherwise createChat builds a new one.
	 */
	private void createOftenGroup(ArrayList<Contact> contacts, HashMap<String, Object> others) {
		showDialog("请稍后...");
		Group group = AddressBookUtil.isSomeGroup(contacts);

		// The ok button stays disabled until a bus event with action 2 or update_ok_btn calls
		// setOkBtnClick.
		setOkBtnNoClick();

		if (group != null) {
			AddressBookUtil.updateDB(group);
			gotoExistGroup(group);
			dismissdialog();
		} else {
			// This branch leaves the wait dialog open; the action 2 event handler is where the
			// shown code closes it.
			AddressBookUtil.createChat(getActivity(), contacts, others);
		}
	}

	private void setOkBtnNoClick() {
		btn_ok.setClickable(false);
		btn_ok.setFocusable(false);
	}

	private void setOkBtnClick() {
		btn_ok.setClickable(true);
		btn_ok.setFocusable(true);
	}

	/**
	 * Same existing-group check as createOftenGroup, but the ok button stays enabled and a match
	 * only refreshes the stored group without opening its chat.
	 */
	private void createShareOftenGroup(ArrayList<Contact> contacts, HashMap<String, Object> others) {
		showDialog("请稍后...");
		Group group = AddressBookUtil.isSomeGroup(contacts);
		if (group != null) {
			dismissdialog();
			AddressBookUtil.updateDB(group);
		} else {
			AddressBookUtil.createChat(getActivity(), contacts, others);
		}
	}

	/**
	 * Shares the file of the fileUri extra to the group; once shared, the group's chat opens
	 * (from here, with isOpen, instead of from ShareUtils).
	 */
	private void shareTo(final Contact group) {
		ShareUtils utils = ShareUtils.getInstance(GroupActivity.this, fileUri, group, mUser);
		utils.isJump = false;
		utils.setOnShareEndListener(new ShareUtils.OnShareEndListener() {
			public void onShareEnd() {
				Intent intent = new Intent(GroupActivity.this, ChatActivity.class);
				intent.putExtra("chatId", group.getPersonId());
				intent.putExtra("chatName", group.getName());
				intent.putExtra("chatUserType", "");
				intent.putExtra("isOpen", group.getIsOpen());
				intent.putExtra("isGroup", 1);
				startActivity(intent);
			}
		});
		utils.showShareDialog();
	}

	/**
	 * Finishing after the chat starts takes this list off the back stack.
	 */
	private void gotoExistGroup(Group group) {
		Intent intent = new Intent(GroupActivity.this, ChatActivity.class);
		intent.putExtra("chatId", group.getGroupId());
		intent.putExtra("isOpen", false);
		intent.putExtra("chatName", group.getGroupName());
		intent.putExtra("isGroup", 1);
		startActivity(intent);
		finish();
	}

	/**
	 * Turns each Group into a Contact row, sorts it into the open or discussion list by isOpen,
	 * then lays out newContact with one header row per non-empty section and installs a fresh
	 * GroupHeaderAdapter.
	 */
	private void setupUI(List<Group> groups) {
		dismissdialog();
		List<Integer> sectionPos = new ArrayList<>();
		List<Contact> gList = new ArrayList<>();
		List<Contact> dList = new ArrayList<>();
		HanziConver inst = HanziConver.getInst(EyuApplication.I);
		mSearchList.clear();
		for (Group g : groups) {
			Contact item = new Contact();
			String name = g.getGroupName();
			String personId = g.getGroupId();
			int isGroup = 1;
			boolean isOpen = g.getIsOpen();
			String sectionName = "群组";
			if (!isOpen) {
				sectionName = "常用讨论组";
			}
			// The pinyin of the section title, not of the group name, becomes pinYin and zimu, so
			// every group in a section shares the same letter; an empty pinyin leaves zimu empty.
			String pinYin = inst.getPinYinFromFile(sectionName)[0].toUpperCase(Locale.getDefault());
			String zimu = pinYin;
			if (zimu.length() > 0)
				zimu = zimu.substring(0, 1);
			String photo = g.getPhoto();
			String state = g.getState();
			item.setName(name);
			item.setPinYin(pinYin);
			item.setZimu(zimu);
			item.selectedGroup = true;
			item.setPersonId(personId);
			item.setMembers(g.getMembers());
			item.setIsGroup(isGroup);
			item.setIsOpen(isOpen);
			item.setPhoto(photo);
			item.setState(state);
			if (isOpen) {
				gList.add(item);
			} else {
				dList.add(item);
			}
			mSearchList.add(item);
		}
		sectionPos.clear();
		newContact.clear();
		// Header rows carry zimu g or d and personId notAdd; sectionPos gets each header's index
		// through indexOf right after it is appended. With two open groups and one discussion
		// group the rows become header, g1, g2, header, d1.
		if (gList.size() > 0) {
			Contact contact = new Contact();
			contact.setZimu("g");
			contact.setName("群组");
			contact.setPersonId("notAdd");
			newContact.add(contact);
			sectionPos.add(newContact.indexOf(contact));
			newContact.addAll(gList);
		}
		if (dList.size() > 0) {
			Contact contact = new Contact();
			contact.setZimu("d");
			contact.setName("常用讨论组");
			contact.setPersonId("notAdd");
			newContact.add(contact);
			sectionPos.add(newContact.indexOf(contact));
			newContact.addAll(dList);
		}

		if (GroupActivity.this != null) {
			SelectManager.setAllSelected(newContact);

			// The header is attached before setAdapter, then detached and put back only when
			// editType is 1, so the select-all row shows only in picking mode.
			sectionlistview.addHeaderView(crateHeaderView());
			contactAdapter = new GroupHeaderAdapter(GroupActivity.this, newContact, sectionPos,
					editType);
			sectionlistview.setAdapter(contactAdapter);
			
			sectionlistview.removeHeaderView(crateHeaderView());
			if (editType == 1) {
				sectionlistview.addHeaderView(crateHeaderView());
			}
		}
	}

	/**
	 * Loads the groups for the main list; onPostExecute either rebuilds the list or shows the
	 * empty view.
	 */
	private class GroupTask extends AsyncTask<Long, Integer, List<Group>> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected List<Group> doInBackground(Long... params) {
			DaoSession daoSession = EyuApplication.I.getDaoSession();
			GroupDao groupsDao = daoSession.getGroupDao();
			QueryBuilder<Group> gQb = groupsDao.queryBuilder();
			// Only open groups and groups with Often equal to 1 are listed; ordering IsOpen
			// descending puts open groups first, matching the section order setupUI builds.
			gQb.where(gQb.or(GroupDao.Properties.IsOpen.eq(true), GroupDao.Properties.Often.eq(1)));
			gQb.orderDesc(GroupDao.Properties.IsOpen);
			List<Group> list = gQb.list();
			Log.d("GroupActivity", "list------>" + list);
			return list;
		}

		@Override
		protected void onPostExecute(List<Group> result) {
			// Stops the empty view's loading animation when it is showing, before either branch
			// updates the view.
			if (empty_view != null && empty_view.getVisibility() == View.VISIBLE) {
				empty_view.stopAnimation();
			}
			if (result != null && result.size() > 0) {
				setupUI(result);
				empty_view.setVisibility(View.GONE);
			} else {
				// An empty list still goes through setupUI, so the wait dialog closes and old rows
				// are cleared.
				setupUI(new ArrayList<Group>());
				// Asked once after the login (which sets proCheckTime to 0) and on each reload
				// tap; the answer's event reloads the list.
				if (EyuPreference.I().getLong("proCheckTime", 0) == 0) {
					Log.e("开始获取群组列表");
					MsgGroupTask msgGroupTask = new MsgGroupTask(GroupActivity.this, 1);
					msgGroupTask.postMsg();
					EyuPreference.I().putLong("proCheckTime", System.currentTimeMillis());
				}
				empty_view.setVisibility(View.VISIBLE);
				empty_view.setTip("暂无联系人");
			}

		}

	}

	/**
	 * Builds a flat row list for search, with no sections, pinyin or letters, from whatever groups
	 * the caller passes.
	 */
	private void setupNewUI(List<Group> groups) {
		HanziConver.getInst(EyuApplication.I);
		mNewSearchList.clear();
		for (Group g : groups) {
			Contact item = new Contact();
			String name = g.getGroupName();
			String personId = g.getGroupId();
			int isGroup = 1;
			boolean isOpen = g.getIsOpen();
			String photo = g.getPhoto();
			String state = g.getState();
			item.setName(name);
			item.selectedGroup = true;
			item.setPersonId(personId);
			item.setMembers(g.getMembers());
			item.setIsGroup(isGroup);
			item.setIsOpen(isOpen);
			item.setPhoto(photo);
			item.setState(state);
			mNewSearchList.add(item);
		}
	}

	/**
	 * Runs for every REFRESH_COUNT broadcast, including those sent by this activity after each
	 * selection change.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			setSelectedText();
		}
	};

	/**
	 * Each call inflates a new search bar, dims the window to half alpha and opens the keyboard;
	 * dismissing restores full alpha and slides the screen back down.
	 */
	private void showPopupWindow() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.search_bar_view, null);
		mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		mPopupWindow.setFocusable(true);
		// A background drawable lets the focusable popup close on an outside touch or a back
		// press.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1.0f);
				// Reverses the slide from initUI, moving the root from one title-bar height above
				// back to 0 over 500 ms.
				TranslateAnimation animation = new TranslateAnimation(0, 0, -leftBtn.getHeight(), 0);
				animation.setDuration(500);
				animation.setFillAfter(true);
				animation.setAnimationListener(new Animation.AnimationListener() {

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
				GroupActivity.getRootView(GroupActivity.this).startAnimation(animation);
			}
		});
		// Placed at leftBtn's top edge, over the title bar the root has slid away from.
		mPopupWindow.showAsDropDown(leftBtn, 0, -leftBtn.getHeight());
		backgroundAlpha(0.5f);
		// The search views are bound only after the popup is shown, so the fields always point at
		// the current popup's views.
		initSearchUI(contentView);
		popupInputMethodWindow();
	}

	/**
	 * Returns the first child of the content frame, which is the root of the layout set in
	 * onCreate.
	 */
	private static View getRootView(Activity context) {
		return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
	}

	private void popupInputMethodWindow() {
		// A zero delay still defers the toggle until the current message is done, after the popup
		// has been shown.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
			}
		}, 0);

	}

	/**
	 * Queries every group without the open or Often filter GroupTask uses, so search can find
	 * groups missing from the main list. It runs synchronously on each call.
	 */
	private void search(String keyWord) {
		DaoSession daoSession = EyuApplication.I.getDaoSession();
		GroupDao groupsDao = daoSession.getGroupDao();
		QueryBuilder<Group> gQb = groupsDao.queryBuilder();
		gQb.orderDesc(GroupDao.Properties.IsOpen);
		List<Group> qlist = gQb.list();
		setupNewUI(qlist);
		ArrayList<Contact> list = new ArrayList<Contact>();
		for (int i = 0; i < mNewSearchList.size(); i++) {
			Contact contact = mNewSearchList.get(i);

			// Matching is a case-sensitive substring test: keyword ab matches a group named lab
			// team but not AB. An empty keyword matches nothing, so the tip shows.
			if (!TextUtils.isEmpty(keyWord) && contact.getName().contains(keyWord)) {
				list.add(contact);
			}
		}

		// No match hides the list, shows the tip and sets the popup's height to 500 pixels.
		if (list.size() == 0) {
			mPopupWindow.setHeight(500);
			mTip.setVisibility(View.VISIBLE);
			mHeaderListView.setVisibility(View.GONE);
		} else {
			mTip.setVisibility(View.GONE);
			mHeaderListView.setVisibility(View.VISIBLE);
			// The popup's own check bar follows editType, as the main one does in initUI.
			if (editType == 1) {
				rl_check.setVisibility(View.VISIBLE);
			} else {
				rl_check.setVisibility(View.GONE);
			}
			SelectManager.setAllSelected(list);
			mHeaderListView.setAdapter(new ListAdapter(GroupActivity.this, list));
		}
	}

	/**
	 * 搜索布局初始化
	 */
	private void initSearchUI(View contentView) {
		mRightIcon = (ImageButton) contentView.findViewById(R.id.search_right_icon);
		mTip = (RelativeLayout) contentView.findViewById(R.id.tv_null_tip);
		mEditText = (EditText) contentView.findViewById(R.id.search);
		tv_count_search = (TextView) contentView.findViewById(R.id.tv_count);
		btn_ok_search = (Button) contentView.findViewById(R.id.btn_ok);
		// From here on the field points at the popup's check bar, which search and the cancel
		// button toggle.
		rl_check = contentView.findViewById(R.id.rl_check);

		// Same pick-completion flow as the main ok button, wired to this popup's button.
		btn_ok_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				SelectManager.setOnContactEndListener(new SelectManager.OnContactEndListener() {
					@Override
					public void onEnd(ArrayList<Contact> contacts, HashMap<String, Object> others) {
						if (shareType == 0) {
							createShareOftenGroup(contacts, others);
						} else {
							createOftenGroup(contacts, others);
						}
					}
				});
				SelectManager.getContact(GroupActivity.this);
			}
		});

		contentView.findViewById(R.id.search_cacel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				rl_check.setVisibility(View.GONE);
				mPopupWindow.dismiss();
			}
		});

		// The right icon clears both the text and the result list; deleting the text by typing
		// only swaps the icon back, so old results stay until this tap.
		mRightIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mEditText.setText("");
				if (mHeaderListView != null) {
					mHeaderListView.setAdapter(null);
				}
			}
		});

		mEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					mEditText.requestFocus();
					// imm is set by the runnable that popupInputMethodWindow posts when the popup
					// opens.
					imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
					mKeySearchWord = mEditText.getText().toString();
					search(mKeySearchWord);
					handled = true;
				}
				return handled;
			}
		});

		mEditText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Every non-empty change runs a full search, so the results follow each keystroke.
				if (s.length() > 0) {
					mRightIcon.setBackgroundResource(R.drawable.search_clear);
					mKeySearchWord = s.toString();
					search(mKeySearchWord);
				} else {
					mRightIcon.setBackgroundResource(R.drawable.reco_microphone_icon);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mHeaderListView = (ListView) contentView.findViewById(R.id.pinnedListView);
		mHeaderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (editType == 0) {
					Contact contactItem = (Contact) parent.getAdapter().getItem(position);
					final String personId = contactItem.getPersonId();
					// Rows without a personId, or whose id equals the user's own personId, are
					// ignored. Unlike the main list, share mode here goes straight to shareTo
					// without posting exist_group.
					if (!TextUtils.isEmpty(personId) && !personId.equals(EyuPreference.I().getPersonId())) {
						if (shareType == 1) {
							shareTo(contactItem);
						} else {
							Intent intent = new Intent(GroupActivity.this, ChatActivity.class);
							intent.putExtra("chatId", personId);
							String realName = contactItem.getName();
							intent.putExtra("chatName", realName);
							intent.putExtra("chatUserType", "");
							intent.putExtra("isOpen", contactItem.getIsOpen());
							intent.putExtra("isGroup", 1);
							startActivity(intent);
						}
					}
				} else {
					Contact contactItem = (Contact) parent.getAdapter().getItem(position);
					contactItem.isChecked = contactItem.isChecked ? false : true;
					if (contactItem.isChecked) {
						SelectManager.addContact(contactItem);
					} else {
						SelectManager.remove(contactItem);
					}

					((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
					sendBroadcast(new Intent("com.cylalix.REFRESH_COUNT"));
				}

			}
		});

		// Hides the keyboard when the main list is touched; returning false lets the list still
		// handle the touch.
		sectionlistview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (imm != null && imm.isActive()) {
					imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
				}
				return false;
			}
		});

	}

	/**
	 * Plain row adapter for search results, showing each group's name and photo with a view holder
	 * per recycled row.
	 */
	private class ListAdapter extends ArrayAdapter<Contact> {
		private Context context;

		public ListAdapter(Context context, List<Contact> users) {
			super(context, 0, users);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Contact user = getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.contact_child_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.headimg = (RoundedImageView) convertView.findViewById(R.id.headimg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String name = user.getName();
			String groupPhoto = user.getPhoto();
			boolean isOpen = user.getIsOpen();
			// A stored photo path is used only when the file exists; otherwise open groups get
			// contanct_group and discussion groups get ico_group.
			if (!TextUtils.isEmpty(groupPhoto) && new File(groupPhoto).exists()) {
				groupPhoto = "file://" + groupPhoto;
			} else {
				if (isOpen) {
					groupPhoto = "drawable://" + R.drawable.contanct_group;
				} else {
					groupPhoto = "drawable://" + R.drawable.ico_group;
				}
			}
			ImageLoader.getInstance().displayImage(groupPhoto, holder.headimg, displayOptions());

			holder.name.setText(name);
			return convertView;
		}

		/**
		 * A new options object is built for each row; RGB_565 uses two bytes per pixel instead of
		 * four.
		 */
		public DisplayImageOptions displayOptions() {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.cacheInMemory(true);
			builder.cacheOnDisk(true);
			builder.considerExifParams(true);
			builder.resetViewBeforeLoading(true);
			builder.showImageOnLoading(R.drawable.ico_user_default);
			builder.showImageForEmptyUri(R.drawable.ico_user_default);
			builder.showImageOnFail(R.drawable.ico_user_default);
			builder.bitmapConfig(Bitmap.Config.RGB_565);
			return builder.build();
		}

		class ViewHolder {
			public RoundedImageView headimg;
			public TextView name;
		}

	}

	/**
	 * Sets the alpha of the whole activity window; the popup uses 0.5 to dim and 1.0 to restore.
	 */
	public void backgroundAlpha(float bgAlpha)
	{
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		getWindow().setAttributes(lp);
	}

	/**
	 * Returns the one shared header view with a fresh click handler that checks or unchecks every
	 * row at once.
	 */
	public View crateHeaderView() {
		if (header == null) {
			header = getLayoutInflater().inflate(R.layout.contact_choose_header, null);
		} else if (header.getParent() != null) {
			ListView parent = (ListView) header.getParent();
			parent.removeHeaderView(header);
		}

		final ImageView iv_cb = (ImageView) header.findViewById(R.id.iv_cb);
		// The select-all state resets to unchecked on every call.
		iv_cb.setTag(false);
		if ((Boolean) iv_cb.getTag()) {
			iv_cb.setImageResource(R.drawable.archives_range_select_class2);
		} else {
			iv_cb.setImageResource(R.drawable.archives_range_select_class1);
		}

		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles every row in newContact, section header rows included, into or out of
				// SelectManager.
				if ((Boolean) iv_cb.getTag()) {
					iv_cb.setTag(false);
					if (newContact != null) {
						for (Contact c : newContact) {
							c.isChecked = false;
							SelectManager.remove(c);
						}
					}
				} else {
					iv_cb.setTag(true);
					if (newContact != null) {
						for (Contact c : newContact) {
							c.isChecked = true;
							SelectManager.addContact(c);
						}
					}
				}
				if ((Boolean) iv_cb.getTag()) {
					iv_cb.setImageResource(R.drawable.archives_range_select_class2);
				} else {
					iv_cb.setImageResource(R.drawable.archives_range_select_class1);
				}
				// The adapter is null until the first setupUI, so nothing is redrawn or broadcast
				// before then.
				if (contactAdapter != null) {
					contactAdapter.notifyDataSetChanged();
					sendBroadcast(new Intent("com.cylalix.REFRESH_COUNT"));
				}
			}
		});
		return header;
	}

	/**
	 * Writes the SelectManager count into the main label and, once the search popup has been
	 * opened, into its label too.
	 */
	private void setSelectedText() {
		tv_count.setText("已选择: " + SelectManager.getCount() + "人");
		if (tv_count_search != null) {
			tv_count_search.setText("已选择: " + SelectManager.getCount() + "人");
		}
	}

	/**
	 * BaseActivity hooks that return the share type, file URI and user read in onCreate.
	 */
	@Override
	public int getShareType() {
		return shareType;
	}

	@Override
	public String getShareUri() {
		return fileUri;
	}

	@Override
	public JyUser getJyUser() {
		return mUser;
	}
}
