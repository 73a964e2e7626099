/*
 * Drives the messages tab of the main screen under Robolectric, using helpers inherited from
 * MessageTab. Each test opens the tab for a named account, either with open or with login followed
 * by openTab. It then feeds in incoming messages, event-bus bundles or system state, and checks
 * the rows, unread counts, dialogs, notifications and started activities. The three static helpers
 * query the greenDAO tables directly, so the assertions see what the tab stored and not only what
 * it drew. host.settle and host.waitFor let queued work finish before a check runs.
 */
package net.cylalix.app.eyu.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dtr.zbar.scanqr.CaptureZbarActivity;

import de.greenrobot.event.EventBus;

import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.AppHost;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.HistoryDao;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.db.MessageDao;
import net.cylalix.app.eyu.entity.ArticleType;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.JyUserPaserManager;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.addressbook.AddContactActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookActivity;
import net.cylalix.app.eyu.ui.addressbook.SearchForMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.List;

/**
 * The messages tab as a new user meets it: teacher01 (王芳, p1001) on the phone; parent01 (李强,
 * p2001) and the others are played on the IM stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest extends MessageTab {

	/**
	 * Counts stored Message rows whose ToId equals toId and whose ReadTime is still 0L. The chat
	 * test expects this count to drop to 0 once the conversation is opened.
	 */
	static long unread(String toId) {
		return EyuApplication.I.getDaoSession().getMessageDao().queryBuilder().where(MessageDao.Properties.ToId.eq(toId),
				MessageDao.Properties.ReadTime.eq(0L)).count();
	}

	/**
	 * Counts History rows for toId. A result of 0 after a delete shows the conversation was
	 * removed from storage, not just hidden in the list.
	 */
	static long history(String toId) {
		return EyuApplication.I.getDaoSession().getHistoryDao().queryBuilder()
				.where(HistoryDao.Properties.ToId.eq(toId)).count();
	}

	/**
	 * Returns whichever popup the application showed last, so it must be called after the click
	 * that shows the wanted popup.
	 */
	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void theTabListsTheConversationsWithTheirUnreadCounts() throws Exception {
		open("teacher01");
		// Groups are fetched before the group message arrives, so the group row can show the name
		// asserted below rather than a bare id.
		fetchGroups();
		assertTrue("the often contacts are there", shows("陈校长", 0));
		// Two messages go to the user and one goes to group d-0001, so the private row expects 2
		// unread and the group row expects 1.
		im.say("p2001", "p1001", "王老师好");
		im.say("p2001", "p1001", "明天家长会几点？");
		im.say("p2001", "d-0001", "大家好");
		assertTrue(shows("李强", 2));
		assertTrue("the group's name from GROUP", shows("李强,王芳", 1));
		List<String> texts = host.texts();
		// containsAll ignores order and extra texts, so this checks only that the header, rows,
		// last messages and badge counts are all drawn somewhere.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("消息", "搜索", "李强", "明天家长会几点？", "2",
				"李强,王芳", "大家好", "1", "陈校长", "赵敏", "提醒消息", "空间动态")));
		assertEquals("the notice of the login, unread", 1, row("#16").getUnReadCount());
		assertEquals("drawable://ico_group", row("李强,王芳").getPhoto());
	}

	@Test
	public void openingAConversationOpensItsChatAndClearsItsCountAndNotification() throws Exception {
		open("teacher01");
		assertTrue(shows("陈校长", 0));
		im.say("p2001", "p1001", "王老师好");
		im.say("p2001", "p1001", "在吗");
		assertTrue(shows("李强", 2));
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// A notification is posted before the tap so the test can show that opening the chat
		// cancels it. The shadow's size counts the notifications still active.
		nm.notify(541324223, new NotificationCompat.Builder(main).setSmallIcon(R.drawable.ico_user_default).build());
		tap("李强");
		assertTrue(host.current() instanceof ChatActivity);
		Intent chat = host.current().getIntent();
		assertEquals("p2001", chat.getStringExtra("chatId"));
		assertEquals("李强", chat.getStringExtra("chatName"));
		// The -1 default tells a missing extra apart from the 0 that marks a one-to-one chat.
		assertEquals(0, chat.getIntExtra("isGroup", -1));
		assertEquals(UserType.PARENT.toString(), chat.getStringExtra("chatUserType"));
		assertEquals(0, unread("p2001"));
		assertEquals("the notification is gone", 0, shadowOf(nm).size());
		// Finishing the chat and settling returns to the tab, which must reload the row with a
		// count of 0 and no badge text "2".
		host.current().finish();
		host.settle();
		assertTrue(shows("李强", 0));
		assertFalse(host.texts().contains("2"));
	}

	@Test
	public void aConversationIsDeletedByALongPress() throws Exception {
		open("teacher01");
		assertTrue(shows("赵敏", 0));
		longPress("赵敏");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The delete entry of the long-press dialog must close the dialog and remove both the
		// visible row and its History rows.
		dialog.findViewById(R.id.del_tv).performClick();
		assertTrue(gone("赵敏"));
		assertFalse(dialog.isShowing());
		assertEquals(0, history("p5001"));
		assertFalse(host.texts().contains("赵敏"));
	}

	@Test
	public void aGroupTheUserWasRemovedFromSaysSoAndGoes() throws Exception {
		open("teacher01");
		fetchGroups();
		im.say("p2001", "d-0001", "大家好");
		assertTrue(shows("李强,王芳", 1));
		// Removal from the group is handled asynchronously. waitFor polls for up to 10000 ms until
		// the stored row's IsDelete equals 1.
		im.removeMembers("d-0001", "p2001", "p1001");
		assertTrue(host.waitFor(new AppHost.Condition() {
			@Override
			public boolean holds() {
				return row("d-0001") != null && Integer.valueOf(1).equals(row("d-0001").getIsDelete());
			}
		}, 10000));
		tap("d-0001");
		// Tapping a row marked deleted must keep the main screen and show an explanatory dialog
		// instead of opening the chat.
		assertTrue("no chat", host.current() == main);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("你已被移出该讨论组", ((android.widget.TextView) dialog.findViewById(R.id.msg)).getText().toString());
		// Confirming the dialog removes the row and its history, leaving history count 0.
		dialog.findViewById(R.id.ok).performClick();
		assertTrue(gone("d-0001"));
		assertEquals(0, history("d-0001"));
	}

	@Test
	public void eachEntryOfThePlusMenuOpensItsScreen() throws Exception {
		open("teacher01");
		// menu opens the plus menu entry at the given position. Positions 0, 1 and 2 are each
		// expected to start a different screen; back returns to the tab between them.
		menu(0);
		assertTrue(host.current() instanceof AddressBookActivity);
		assertEquals("pick persons", 1, host.current().getIntent().getIntExtra("editType", 0));
		back();
		menu(1);
		assertTrue(host.current() instanceof AddContactActivity);
		back();
		menu(2);
		assertTrue("after the camera was granted", host.current() instanceof CaptureZbarActivity);
	}

	@Test
	public void theSearchRowAndTheNotificationsOffBannerOpenTheirScreens() throws Exception {
		login("teacher01");
		// Notifications are disabled before openTab, so the banner is decided while the tab is
		// being built.
		shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
		openTab();
		assertTrue(showsText("新消息通知已关闭"));
		main.findViewById(R.id.message_search_RelativeLayout).performClick();
		host.settle();
		assertTrue(host.current() instanceof SearchForMessageActivity);
		back();
		main.findViewById(R.id.notify_start).performClick();
		// peekNextStartedActivity reads the settings intent without starting it, so the test stays
		// on the main screen.
		Intent settings = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		// The details settings intent must point at this app's own package URI.
		assertEquals("package:net.cylalix.app.eyu", settings.getDataString());
		host.settle();
		// Closing the banner hides its text until the tab decides again.
		main.findViewById(R.id.close_bind_tips).performClick();
		assertFalse(host.texts().contains("新消息通知已关闭"));
	}

	@Test
	public void theTabOfTheMainScreenOpenedAgainHasOneSearchRow() throws Exception {
		open("teacher01");
		main.finish();
		host.settle();
		// Relaunching MainActivity and opening the tab again must leave exactly one search header;
		// a second header would show up in getHeaderViewsCount.
		main = host.launch(MainActivity.class);
		openTab();
		assertEquals(1, list().getHeaderViewsCount());
		assertTrue(shows("陈校长", 0));
	}

	@Test
	public void theNetworkBannerShowsWhileTheNetworkIsDown() throws Exception {
		open("teacher01");
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		View tip = main.findViewById(R.id.networkTip);
		// A null active network means no connection. The broadcast makes the app re-read the
		// connectivity state, and settle lets it update the banner.
		shadowOf(cm).setActiveNetworkInfo(null);
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		host.settle();
		assertEquals(View.VISIBLE, tip.getVisibility());
		tip.performClick();
		// Tapping the banner starts the general settings screen; peek reads that intent without
		// consuming it.
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getAction());
		host.settle();
		// A connected Wi-Fi network ends the outage, so after the next broadcast the banner must
		// be GONE.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		host.settle();
		assertEquals(View.GONE, tip.getVisibility());
	}

	static List<JyUser> children() {
		// Reads the stored "eyu.user" object and parses its children, so the selection flags come
		// from persisted state rather than from the views.
		return JyUserPaserManager.parser(((JyUser) EyuApplication.I.readObject("eyu.user")).getChilds());
	}

	@Test
	public void aParentSwitchesBetweenTheChildren() throws Exception {
		open("parent01");
		assertTrue("the first child is chosen", children().get(0).isChildIsSelect());
		// The space row is looked up by its title; for this parent account it must be absent.
		assertNull("no space row for this user", row("提醒消息"));
		View change = main.findViewById(R.id.change);
		assertEquals(View.VISIBLE, change.getVisibility());
		change.performClick();
		host.settle();
		ListView kids = (ListView) popup().getContentView().findViewById(R.id.listView);
		assertEquals(2, kids.getAdapter().getCount());
		// Position 1 picks the second child. The popup must close, and the stored flags must move
		// from the first child to the second.
		kids.performItemClick(null, 1, 1);
		host.settle();
		assertFalse(popup().isShowing());
		assertEquals("刘小红", children().get(1).getName());
		assertTrue(children().get(1).isChildIsSelect());
		assertFalse(children().get(0).isChildIsSelect());
		change.performClick();
		host.settle();
		// The add-child entry of the same popup opens BindChildActivity.
		popup().getContentView().findViewById(R.id.addChild).performClick();
		host.settle();
		assertTrue(host.current() instanceof BindChildActivity);
	}

	@Test
	public void aSubscriptionGreetsTheUserInItsRow() throws Exception {
		open("teacher01");
		ArticleType type = new ArticleType();
		type.setArticleTypeName("柯桥教育");
		Bundle subscribed = new Bundle();
		// The default EventBus carries the subscription as a Bundle. Key "subcribe" set to "1",
		// together with an ArticleType, makes the tab add a subscription row whose greeting
		// includes the type's name.
		subscribed.putString("subcribe", "1");
		subscribed.putSerializable("articleType", type);
		EventBus.getDefault().post(subscribed);
		assertTrue(shows("订阅号", 0));
		assertEquals("a teacher's subscriptions", 25, row("订阅号").getType());
		assertTrue(host.texts().contains("您好，欢迎关注柯桥教育公众号。"));
		tap("订阅号");
		assertTrue(host.current() instanceof SubnumberActivity);
	}

	@Test
	public void theOftenContactsAreSeededOnTheFirstRunOnly() throws Exception {
		open("teacher01");
		assertTrue(shows("陈校长", 0));
		// unique() expects at most one message to p1002. The seeded greeting is stored already
		// read, so it adds no unread count.
		Message hello = EyuApplication.I.getDaoSession().getMessageDao().queryBuilder()
				.where(MessageDao.Properties.ToId.eq("p1002")).unique();
		assertEquals("我是陈校长,点击头像可访问我的空间", hello.getContent());
		assertTrue("read", hello.getReadTime() > 0);
		// The first-run flag key is the fixed prefix plus the user's own id, so seeding is tracked
		// per account.
		assertTrue(EyuPreference.I().getBoolean("load_often_contact_first" + "p1001", false));
		longPress("陈校长");
		ShadowDialog.getLatestDialog().findViewById(R.id.del_tv).performClick();
		assertTrue(gone("陈校长"));
		// Posting operate "update" for table "history" makes the tab reload its history.
		// settle(1000) gives the reload time, and the deleted contact must not be seeded again
		// because the flag is already set.
		Bundle refresh = new Bundle();
		refresh.putString("operate", "update");
		refresh.putString("table", "history");
		EventBus.getDefault().post(refresh);
		host.settle(1000);
		assertTrue(shows("赵敏", 0));
		assertNull("not seeded again", row("陈校长"));
	}
}
