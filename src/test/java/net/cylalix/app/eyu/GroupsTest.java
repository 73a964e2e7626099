/*
 * Exercises the groups screen against ImServer with teacher01 (p1001) logged in. The tests make
 * changes on ImServer as other members, then wait until the change appears on screen, in the Group
 * table and among the tip messages (type 254) of the message table. openGroups launches
 * GroupActivity with the given extras and waits for a known group. shows and gone poll the visible
 * texts for ten seconds. group reads one row by id, tip waits for a tip and returns the newest
 * one, and tap clicks the row whose Contact has the given name.
 */
package net.cylalix.app.eyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import im.ImServer;

import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.Group;
import net.cylalix.app.eyu.db.GroupDao;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.db.MessageDao;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.contact.GroupActivity;
import net.cylalix.app.eyu.ui.message.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * The groups screen with the IM stand-in: teacher01 (王芳, p1001) on the phone, parent01 (李强,
 * p2001) and the others played on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
	private final AppHost host = new AppHost();
	private ImServer im;

	@Before
	public void setUp() throws Exception {
		// Both servers are up before the login, since the groups arrive over IM after it.
		AppHost.backend();
		im = AppHost.im();
		host.login("teacher01");
	}

	@After
	public void tearDown() {
		AppHost.reset();
	}

	/** Opens the groups screen and waits for the list of the stand-in's groups. */
	static GroupActivity openGroups(AppHost host, Intent extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class);
		intent.putExtras(extras);
		host.launch(GroupActivity.class, intent);
		// Waiting for a known group name ensures the list has loaded before the screen is
		// returned.
		assertTrue("the groups came", shows(host, "三年级(1)班"));
		return (GroupActivity) host.current();
	}

	static boolean shows(final AppHost host, final String text) {
		return host.waitFor(new AppHost.Condition() {
			@Override
			public boolean holds() {
				return host.texts().contains(text);
			}
		}, 10000);
	}

	static boolean gone(final AppHost host, final String text) {
		return host.waitFor(new AppHost.Condition() {
			@Override
			public boolean holds() {
				return !host.texts().contains(text);
			}
		}, 10000);
	}

	static GroupDao groups() {
		return EyuApplication.I.getDaoSession().getGroupDao();
	}

	static Group group(String id) {
		// unique() gives null when no row has the id, which the removal test relies on.
		return groups().queryBuilder().where(GroupDao.Properties.GroupId.eq(id)).unique();
	}

	/** The group's newest tip (type 254) of the message table. */
	static String tip(final AppHost host, final String groupId, final String text) {
		// The result of the wait is ignored. After ten seconds the newest tip is returned anyway,
		// so a missing tip surfaces in the caller's assertEquals.
		host.waitFor(new AppHost.Condition() {
			@Override
			public boolean holds() {
				return tips(groupId).contains(text);
			}
		}, 10000);
		List<String> tips = tips(groupId);
		// The newest tip is taken as the last one in query order. The result is null when the
		// group has no tip at all.
		return tips.isEmpty() ? null : tips.get(tips.size() - 1);
	}

	static List<String> tips(String groupId) {
		List<Message> list = EyuApplication.I.getDaoSession().getMessageDao().queryBuilder()
				.where(MessageDao.Properties.ToId.eq(groupId), MessageDao.Properties.Type.eq(254)).list();
		String[] out = new String[list.size()];
		for (int i = 0; i < out.length; i++) {
			out[i] = list.get(i).getContent();
		}
		return Arrays.asList(out);
	}

	static void tap(AppHost host, ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Contact && name.equals(((Contact) item).getName())) {
				// performItemClick with a null view fires the list's item listener for position i.
				// The settle lets any screen it opens start.
				list.performItemClick(null, i, i);
				host.settle();
				return;
			}
		}
		// Fails the test when no Contact row carries the name, rather than clicking nothing.
		throw new AssertionError("no row " + name);
	}

	@Test
	public void groupsArriveOverImAfterLoginAndShowInTheGroupsScreen() {
		GroupActivity screen = openGroups(host, new Intent());
		List<String> texts = host.texts();
		// The discussion group is listed under its members' names. 教研小组 is stored but not
		// often-used, so it is absent from the list yet counted among the four stored groups.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("群组", "三年级(1)班", "柯桥区教师群", "常用讨论组", "李强,王芳")));
		assertFalse("not in the often-used list", texts.contains("教研小组"));
		assertEquals(4, groups().count());
		// Members are stored as comma-joined person ids.
		assertEquals("p1001,p2001,p3001", group("g-cls-301").getMembers());
		tap(host, (ListView) screen.findViewById(R.id.pinsectionlistview), "柯桥区教师群");
		assertTrue(host.current() instanceof ChatActivity);
		assertEquals("g-kq-teachers", host.current().getIntent().getStringExtra("chatId"));
		// A group chat opens with the group id as chatId and isGroup set to 1.
		assertEquals(1, host.current().getIntent().getIntExtra("isGroup", 0));
	}

	@Test
	public void creatingADiscussionGroupShowsOnScreenAndInTheDatabase() {
		Intent pick = new Intent();
		// editType 1 turns the screen into a picker with a selection count and an OK button.
		pick.putExtra("editType", 1);
		GroupActivity screen = openGroups(host, pick);
		// A class group counts as one pick (已选择: 1人), although it brings several members to the
		// new group.
		tap(host, (ListView) screen.findViewById(R.id.pinsectionlistview), "三年级(1)班");
		assertTrue(host.texts().contains("已选择: 1人"));
		screen.findViewById(R.id.btn_ok).performClick();
		// The new discussion group holds the user plus the class members. On ImServer it is the
		// last group of p3001 that is not open.
		assertTrue(shows(host, "王芳,李强,张小明"));
		ImServer.Group made = null;
		for (ImServer.Group g : im.groupsOf("p3001")) {
			if (!g.open) {
				made = g;
			}
		}
		assertNotNull("made on the IM server", made);
		assertEquals(Arrays.asList("p1001", "p2001", "p3001"), made.members);
		Group stored = group(made.id);
		// The group made here is stored as often-used (often 1).
		assertEquals(1, stored.getOften());
		assertEquals("你已邀请王芳、李强、张小明加入了讨论组", tip(host, made.id, "你已邀请王芳、李强、张小明加入了讨论组"));
		assertTrue("OK works again", screen.findViewById(R.id.btn_ok).isClickable());
	}

	@Test
	public void aRenameOnTheImServerShowsOnScreenAndInTheDatabase() {
		openGroups(host, new Intent());
		// A rename by p2001 must reach the list, the stored name and a tip naming who renamed it.
		im.rename("d-0001", "p2001", "家长沟通");
		assertTrue(shows(host, "家长沟通"));
		assertEquals("家长沟通", group("d-0001").getGroupName());
		assertEquals("李强修改讨论组名称为\"家长沟通\"", tip(host, "d-0001", "李强修改讨论组名称为\"家长沟通\""));
	}

	@Test
	public void anAddedMemberShowsOnScreenAndInTheDatabase() {
		openGroups(host, new Intent());
		im.addMembers("d-0001", "p2001", "p3001");
		assertTrue(shows(host, "李强,王芳,张小明"));
		// The added member is appended after the existing ids p2001,p1001.
		assertEquals("p2001,p1001,p3001", group("d-0001").getMembers());
		assertEquals("欢迎张小明加入讨论组", tip(host, "d-0001", "欢迎张小明加入讨论组"));
	}

	@Test
	public void removedMembersShowOnScreenAndInTheDatabase() {
		openGroups(host, new Intent());
		im.removeMembers("g-cls-301", "p1001", "p3001");
		// The tip is phrased for the user as the one who removed the member, and the member list
		// loses p3001.
		assertEquals("the creator removed", "你已移除张小明", tip(host, "g-cls-301", "你已移除张小明"));
		assertEquals("p1001,p2001", group("g-cls-301").getMembers());
		// When the logged-in user p1001 is removed, the group leaves the list and its row is
		// deleted from the table.
		im.removeMembers("d-0001", "p2001", "p1001");
		assertTrue("the user was removed", gone(host, "李强,王芳"));
		assertNull(group("d-0001"));
	}

	@Test
	public void theSearchFindsEveryGroupAndOpensIt() {
		GroupActivity screen = openGroups(host, new Intent());
		// The search opens in a popup window. The half-second settle lets it show before its
		// content view is read.
		screen.findViewById(R.id.message_search_RelativeLayout).performClick();
		host.settle(500);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.search)).setText("教研");
		host.settle();
		ListView found = (ListView) popup.findViewById(R.id.pinnedListView);
		// The search covers every stored group, so the group missing from the often-used list is
		// still found.
		assertEquals("also the groups off the list", 1, found.getAdapter().getCount());
		tap(host, found, "教研小组");
		assertTrue(host.current() instanceof ChatActivity);
		assertEquals("教研小组", host.current().getTitle().toString());
	}

	/** The address book on top: taps its row 群组 and waits for the groups. */
	private GroupActivity addressBookGroups(int editType) {
		// The screen on top must be the address book opened with this editType, and its first
		// content child is the 群组 row. The same editType must reach GroupActivity.
		assertEquals(editType, host.current().getIntent().getIntExtra("editType", -1));
		((ViewGroup) host.current().findViewById(android.R.id.content)).getChildAt(0).performClick();
		host.settle();
		assertTrue("the groups came", shows(host, "三年级(1)班"));
		assertEquals(editType, host.current().getIntent().getIntExtra("editType", -1));
		return (GroupActivity) host.current();
	}

	@Test
	public void theAddressBookOfTheMessagesAndMeTabsLeadsToTheGroups() {
		MainActivity main = (MainActivity) host.current();
		main.findViewById(R.id.tab_message).performClick();
		host.settle();
		// On the messages tab, the right button opens a popup menu whose first item opens the
		// address book in pick mode (editType 1).
		main.findViewById(R.id.rightBtn).performClick();
		host.settle();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		host.settle();
		GroupActivity screen = addressBookGroups(1);
		tap(host, (ListView) screen.findViewById(R.id.pinsectionlistview), "三年级(1)班");
		// Picking two groups merges their members into one new group without repeats: p1001,
		// p2001, p3001 and p1002.
		tap(host, (ListView) screen.findViewById(R.id.pinsectionlistview), "柯桥区教师群");
		screen.findViewById(R.id.btn_ok).performClick();
		assertTrue(host.texts().toString(), shows(host, "王芳,李强,张小明,陈校长"));
		// The newest group of p1002 is taken as the one just made.
		ImServer.Group made = im.groupsOf("p1002").get(im.groupsOf("p1002").size() - 1);
		assertEquals(Arrays.asList("p1001", "p2001", "p3001", "p1002"), made.members);
		// Both the groups screen and the chat it opened are closed to get back to the main screen.
		screen.finish();
		host.current().finish();
		host.settle();
		main.findViewById(R.id.tab_me).performClick();
		host.settle();
		// The address book of the me tab opens with editType 0, so a tap on a group opens its chat
		// instead of picking it.
		main.findViewById(R.id.ll_tongxunlu).performClick();
		host.settle();
		tap(host, (ListView) addressBookGroups(0).findViewById(R.id.pinsectionlistview), "柯桥区教师群");
		assertEquals("g-kq-teachers", host.current().getIntent().getStringExtra("chatId"));
	}

	private GroupActivity pickScreen() {
		Intent pick = new Intent();
		pick.putExtra("editType", 1);
		return openGroups(host, pick);
	}

	@Test
	public void selectAllPicksTheGroupsNotTheirSections() {
		GroupActivity screen = pickScreen();
		ListView list = (ListView) screen.findViewById(R.id.pinsectionlistview);
		// Child 0 is the select-all control. It yields 3 picks, so section rows are not counted.
		list.getChildAt(0).performClick();
		host.settle();
		assertTrue(host.texts().toString(), host.texts().contains("已选择: 3人"));
	}

	@Test
	public void pickingTheMembersOfADiscussionGroupOpensItInsteadOfANewOne() {
		GroupActivity screen = pickScreen();
		// Picking only the members of an existing discussion group opens that group. The screen
		// finishes, and p1001 still has 4 groups on ImServer.
		tap(host, (ListView) screen.findViewById(R.id.pinsectionlistview), "李强,王芳");
		screen.findViewById(R.id.btn_ok).performClick();
		host.settle();
		assertTrue(host.current() instanceof ChatActivity);
		assertEquals("d-0001", host.current().getIntent().getStringExtra("chatId"));
		assertTrue(screen.isFinishing());
		assertEquals("no new group", 4, im.groupsOf("p1001").size());
	}

	@Test
	public void okWithNobodyPickedSaysSoAndCanBeTappedAgain() {
		GroupActivity screen = pickScreen();
		// With nothing picked, OK shows a toast, stays clickable and creates no group.
		screen.findViewById(R.id.btn_ok).performClick();
		host.settle();
		assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.findViewById(R.id.btn_ok).isClickable());
		assertEquals(4, im.groupsOf("p1001").size());
	}
}
