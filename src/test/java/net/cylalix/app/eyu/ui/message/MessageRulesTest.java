/*
 * Robolectric tests of the messages tab with teacher01 logged in. Rows are inserted straight into
 * the history or message tables of EyuApplication.I's DAO session. refresh() then posts an update
 * Bundle on the default EventBus so the tab reloads, and the MessageTab helpers poll the list for
 * the expected rows and unread counts. Taps open screens whose class and intent extras are checked
 * before back() returns to the tab. The DAO session, EyuPreference and the IM server are shared by
 * the whole app, and AppHost.reset() clears them after each test.
 */
package net.cylalix.app.eyu.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.dtr.zbar.scanqr.CaptureZbarActivity;

import de.greenrobot.event.EventBus;

import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.AppHost;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.db.MessageDao;
import net.cylalix.app.eyu.entity.ArticleType;
import net.cylalix.app.eyu.ui.app.AppTeachPushActivity;
import net.cylalix.app.eyu.ui.app.SynClassActivity;
import net.cylalix.app.eyu.ui.classrecords.ClassRecordsActivity;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.message.survey.SurveyListActivity;
import net.cylalix.app.eyu.ui.settings.CommonSettingActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialHomeActivity;
import net.cylalix.app.eyu.ui.work.MessageListActivity;
import net.cylalix.app.eyu.ui.work.WorkListTeacherActivity;
import net.cylalix.app.eyu.utils.HttpActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The rules under the messages tab, with teacher01 logged in: which screen each kind of
 * row opens, which rows stay, how unread messages are counted and cleared, the camera's refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest extends MessageTab {

	/** A HISTORY row of the type named "t<type>", as the message centre and the IM make them. */
	static void history(int type, String content) {
		// Both the id and the peer id are "h" plus the type, and the name is "t" plus the type, so
		// tests find each row by "t<type>".
		Message m = new Message();
		m.setMsgId("h" + type);
		m.setType(type);
		m.setToId("h" + type);
		m.setToName("t" + type);
		m.setFromId("888888");
		m.setContent(content);
		m.setSubType("s" + type);
		m.setSubTypeName("t" + type);
		m.setCreateTime(System.currentTimeMillis());
		m.setTopTime(System.currentTimeMillis());
		EyuApplication.I.getDaoSession().getHistoryDao().insert(m);
	}

	/** A MESSAGE row of the type, unread, locked or not (null: unset). */
	static void unreadMessage(int type, Boolean locked) {
		// A read time of 0 marks the message unread; the count queries below rely on this.
		Message m = new Message();
		m.setType(type);
		// A null lock is inserted as is and stands for an unset value.
		m.setIsLock(locked);
		m.setReadTime(0L);
		EyuApplication.I.getDaoSession().getMessageDao().insert(m);
	}

	/**
	 * Without this event the tab does not pick up rows inserted directly into the history table.
	 */
	static void refresh() {
		Bundle bundle = new Bundle();
		bundle.putString("operate", "update");
		bundle.putString("table", "history");
		EventBus.getDefault().post(bundle);
	}

	/** Taps the row and returns the screen it opened, then goes back to the tab. */
	Intent opened(String name, Class<? extends Activity> screen) {
		// The intent is captured before back() finishes the screen that holds it.
		tap(name);
		assertEquals(name, screen, host.current().getClass());
		Intent intent = host.current().getIntent();
		back();
		return intent;
	}

	/**
	 * Types in the map open their screen with empty content; the types in the array need a JSON
	 * title, and type 21 needs a URL.
	 */
	@Test
	public void eachKindOfRowOpensItsScreenWithItsExtras() throws Exception {
		open("teacher01");
		Map<Integer, Class<? extends Activity>> screens = new LinkedHashMap<Integer, Class<? extends Activity>>();
		screens.put(10, SynClassActivity.class);
		screens.put(16, NotifyCenterActivity.class);
		screens.put(19, SchoolNofityListActivity.class);
		screens.put(20, SystemNofityListActivity.class);
		screens.put(22, ReplyNofityActivity.class);
		screens.put(24, SubnumberActivity.class);
		screens.put(26, ExcitingActivityActivity.class);
		screens.put(40, WorkListTeacherActivity.class);
		screens.put(41, ClassRecordsActivity.class);
		screens.put(84, AnnouncementActivity.class);
		screens.put(85, AuditMessageActivity.class);
		screens.put(86, PlatSystemMessageActivity.class);
		screens.put(91, MessageListActivity.class);
		for (int type : screens.keySet()) {
			history(type, "");
		}
		for (int type : new int[] {11, 38, 80, 87, 89, 90, 110}) {
			history(type, "{\"title\":\"新课\"}");
		}
		history(21, "{\"url\":\"http://127.0.0.1/page/a?x=1\"}");
		refresh();
		// Type 21 is inserted last, so once it shows, the tab has loaded the whole batch.
		assertTrue(shows("t21", 0));
		for (Map.Entry<Integer, Class<? extends Activity>> e : screens.entrySet()) {
			opened("t" + e.getKey(), e.getValue());
		}
		assertNotNull(opened("t11", AppTeachPushActivity.class).getSerializableExtra("articleType"));
		assertEquals(110, opened("t110", AppTeachPushActivity.class).getIntExtra("type", 0));
		// The URL already has a query, and the person id p1001 is appended with &.
		assertEquals("http://127.0.0.1/page/a?x=1&personid=p1001",
				opened("t21", X5BrowserActivity.class).getStringExtra("url"));
		assertEquals("t38", opened("t38", InteractiveClassActivity.class).getStringExtra("title"));
		Intent zhxy = opened("t80", ZhxyActivity.class);
		assertEquals("t80", zhxy.getStringExtra("title"));
		assertEquals("s80", zhxy.getStringExtra("subType"));
		assertEquals(87, opened("t87", AdvisoryMessageActivity.class).getIntExtra("msg_type", 0));
		Intent works = opened("t89", X5BrowserActivity.class);
		assertEquals(HttpActions.AMS_WORKS_MSG_VIEW, works.getStringExtra("url"));
		assertFalse(works.getBooleanExtra("showTitle", true));
		assertTrue(works.getBooleanExtra("isVerifySession", false));
		assertEquals(90, opened("t90", SurveyListActivity.class).getIntExtra("msg_type", 0));
		// The 提醒消息 row is present without any insert and passes its unread count to the spatial
		// screen.
		assertTrue(opened("提醒消息", SpatialHomeActivity.class).hasExtra("msg_unreadcount"));
	}

	/**
	 * The homework, notice centre, type 91, type 38 and reminder rows ignore long presses; a type
	 * 20 row can be deleted.
	 */
	@Test
	public void theFixedRowsCannotBeDeletedTheOthersCan() throws Exception {
		open("teacher01");
		// the homework row comes from the marking screens (it has no read time)
		MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(), 0, null);
		for (int type : new int[] {16, 91, 38, 20}) {
			history(type, "");
		}
		refresh();
		assertTrue(shows("作业", 0));
		assertTrue(shows("t20", 0));
		// A long press on a fixed row must leave the latest dialog unchanged, so no delete dialog
		// opened.
		Dialog before = ShadowDialog.getLatestDialog();
		for (String name : new String[] {"作业", "t16", "t91", "t38", "提醒消息"}) {
			longPress(name);
			assertSame(name, before, ShadowDialog.getLatestDialog());
		}
		longPress("t20");
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.del_tv).performClick();
		assertTrue(gone("t20"));
		assertNotNull(row("作业"));
	}

	/**
	 * The login leaves one unread notice on the type 16 row. Opening the notice centre sets the
	 * row's count to 0, but the type 84 message stays unread in the table.
	 */
	@Test
	public void theNoticeCentreCountsUnreadNoticesUntilItIsOpened() throws Exception {
		open("teacher01");
		assertTrue("the unread notice of the login", shows("#16", 1));
		opened("#16", NotifyCenterActivity.class);
		refresh();
		assertTrue(shows("#16", 0));
		assertEquals("still unread for the notice centre", 1, EyuApplication.I.getDaoSession().getMessageDao()
				.queryBuilder().where(MessageDao.Properties.Type.eq(84), MessageDao.Properties.ReadTime.eq(0L)).count());
	}

	/**
	 * Of three unread type 12 messages, only the unlocked one and the unset one count toward the
	 * t25 row; deleting the row marks exactly those two read.
	 */
	@Test
	public void deletingTheSubscriptionRowReadsItsUnlockedArticles() throws Exception {
		open("teacher01");
		unreadMessage(12, false);
		unreadMessage(12, null);
		unreadMessage(12, true);
		history(25, "");
		refresh();
		assertTrue("unlocked or unset", shows("t25", 2));
		longPress("t25");
		ShadowDialog.getLatestDialog().findViewById(R.id.del_tv).performClick();
		assertTrue(gone("t25"));
		// Marking them read happens after the row is gone, so the count is polled.
		assertTrue("only the locked one stays unread", host.waitFor(new AppHost.Condition() {
			@Override
			public boolean holds() {
				return EyuApplication.I.getDaoSession().getMessageDao().queryBuilder()
						.where(MessageDao.Properties.Type.eq(12), MessageDao.Properties.ReadTime.eq(0L)).count() == 1;
			}
		}, 10000));
	}

	/**
	 * With camera permission refused, menu entry 2 stays on the main screen and toasts
	 * camera_no_permission; a visitor's entry 0 opens the scanner.
	 */
	@Test
	public void aRefusedCameraSaysSoAndAVisitorsFirstEntryScans() throws Exception {
		open("teacher01");
		host.grantPermissions(false);
		menu(2);
		assertSame(main, host.current());
		assertEquals(main.getString(R.string.camera_no_permission), ShadowToast.getTextOfLatestToast());
		host.grantPermissions(true);
		EyuPreference.I().setUserType(UserType.VISITOR.toString());
		menu(0);
		assertTrue(host.current() instanceof CaptureZbarActivity);
	}

	/**
	 * The push switch is turned off after login but before the tab opens, so the tab shows the
	 * banner when it opens.
	 */
	@Test
	public void theBannerOfSwitchedOffPushOpensTheSettings() throws Exception {
		login("teacher01");
		EyuPreference.I().putBoolean("PushSetUp", false);
		openTab();
		assertTrue(showsText("新消息通知已关闭"));
		main.findViewById(R.id.notify_start).performClick();
		host.settle();
		assertTrue(host.current() instanceof CommonSettingActivity);
	}

	/**
	 * Two subscribe events (key "subcribe") must leave one 订阅号 row whose content names the later
	 * type, and one type 25 row in history.
	 */
	@Test
	public void aSecondSubscriptionReusesItsRow() throws Exception {
		open("teacher01");
		for (String name : new String[] {"柯桥教育", "实验小学"}) {
			ArticleType type = new ArticleType();
			type.setArticleTypeName(name);
			Bundle subscribed = new Bundle();
			subscribed.putString("subcribe", "1");
			subscribed.putSerializable("articleType", type);
			EventBus.getDefault().post(subscribed);
		}
		assertTrue(host.waitFor(new AppHost.Condition() {
			@Override
			public boolean holds() {
				return row("订阅号") != null && row("订阅号").getContent().equals("您好，欢迎关注实验小学公众号。");
			}
		}, 10000));
		assertEquals(1, EyuApplication.I.getDaoSession().getHistoryDao().queryBuilder()
				.where(net.cylalix.app.eyu.db.HistoryDao.Properties.Type.eq(25)).count());
	}
}
