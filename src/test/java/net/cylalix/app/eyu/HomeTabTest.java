/*
 * Drives the home tab of the main screen under Robolectric against a local backend, logged in as
 * the teacher or the student account, and checks the header, stats, banner, app grid, badges and
 * the screen each control opens. Every test starts from home(), which logs in through AppHost and
 * waits for the server's apps. Helpers then read the grid's laid-out tiles, tap a view and poll
 * host.waitFor until a given activity class is on top, and finish that activity to come back. The
 * backend's JSON state is read to confirm what the app sent, such as sign-on tickets and saved app
 * lists.
 */
package net.cylalix.app.eyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dtr.zbar.scanqr.CaptureZbarActivity;

import de.greenrobot.event.EventBus;

import net.cylalix.app.eyu.db.GroupDao;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.im.common.Constant;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.addressbook.AddContactActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookActivity;
import net.cylalix.app.eyu.ui.addressbook.SearchForMessageActivity;
import net.cylalix.app.eyu.ui.archives.ArchivesActivity;
import net.cylalix.app.eyu.ui.contact.ContactActivity;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.message.NotifyCenterActivity;
import net.cylalix.app.eyu.ui.settings.SettingPreviewH5Activity;
import net.cylalix.app.eyu.ui.settings.UserInfoActivity;
import net.cylalix.app.eyu.ui.tabspec.AppManagerActivity;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragment;
import net.cylalix.app.eyu.ui.tabspec.bean.MyChannel;
import net.cylalix.app.eyu.ui.tabspec.channellib.ChannelNewAdapter;
import net.cylalix.app.eyu.ui.work.ErrorNoteActivity;
import net.cylalix.app.eyu.ui.work.WorkListStudentActivity;
import net.cylalix.app.eyu.ui.work.WorkTeacherHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.BackendServer;

/** The home tab, as the teacher and as the student of the data file, logged in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
	/**
	 * JUnit builds a new test instance for each test method, so each test gets its own AppHost.
	 */
	private final AppHost host = new AppHost();
	/**
	 * Set in setUp; tests use base() to build expected URLs and state() to see what the app
	 * posted.
	 */
	private BackendServer backend;
	/**
	 * Each test must set this, usually from home(), before text(), tiles(), tile() or plusMenu()
	 * are called, since they all look up views in it.
	 */
	private Activity main;

	@Before
	public void setUp() throws Exception {
		// the bus may hold screens of earlier tests
		ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
		// The backend must be running before any login, because home() waits on the apps it
		// serves.
		backend = AppHost.backend();
	}

	@After
	public void tearDown() {
		// @After runs even when a test fails, so AppHost is reset after every test.
		AppHost.reset();
	}

	/** Logs in and waits for the home tab to show the server's apps. */
	static MainActivity home(final AppHost host, String account) {
		final MainActivity main = host.login(account);
		// Polls for up to 15 seconds until the grid's adapter holds more than one item, and fails
		// the test if that never happens; callers can read tiles right after it returns.
		assertTrue(host.waitFor(() -> ((RecyclerView) main.findViewById(R.id.recycler)).getAdapter().getItemCount() > 1,
				15000));
		return main;
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private void waitText(final int id, final String value) {
		// text(id) is read again on each poll, and the failure message lists the texts on screen
		// so a wrong value shows up.
		assertTrue(value + " on " + host.texts(), host.waitFor(() -> value.equals(text(id)), 10000));
	}

	/** The names on the grid's tiles. */
	private List<String> tiles() {
		RecyclerView grid = (RecyclerView) main.findViewById(R.id.recycler);
		// The first pass always settles. Later passes continue only while fewer tiles are laid out
		// than the adapter holds, for at most 10 passes of 100 ms. For example, with 6 items and 4
		// children another pass runs; if the grid never fills, a shorter list comes back.
		for (int i = 0; i < 10 && (i == 0 || grid.getChildCount() < grid.getAdapter().getItemCount()); i++) {
			host.settle(100); // frames: the grid lays out
		}
		List<String> names = new ArrayList<String>();
		// Only laid-out children are read, in child order, so the list matches adapter positions
		// only when the whole grid is laid out.
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.add(((TextView) grid.getChildAt(i).findViewById(R.id.name)).getText().toString());
		}
		return names;
	}

	private View tile(String name) {
		RecyclerView grid = (RecyclerView) main.findViewById(R.id.recycler);
		// tiles() also settles the grid first; an absent name gives index -1, for which getChildAt
		// returns null, and the caller's findViewById then throws.
		return grid.getChildAt(tiles().indexOf(name));
	}

	/** Taps and follows the app until the screen of the class is on top. */
	private Activity open(View view, final Class<? extends Activity> screen) {
		// The click may pass through other screens; the wait is on the class of whatever is on
		// top, for up to 10 seconds, and the failure message names both the expected class and the
		// actual screen.
		view.performClick();
		assertTrue(screen.getSimpleName() + " over " + host.current(),
				host.waitFor(() -> screen.isInstance(host.current()), 10000));
		return host.current();
	}

	private void back() {
		// Finishes whatever is on top rather than pressing back; settling lets the main screen
		// resume, so state refreshed on return, such as badges, can be checked.
		host.current().finish();
		host.settle();
	}

	/** The web page opened, with the single sign-on of the user. */
	private String ssoPage() {
		String url = host.current().getIntent().getStringExtra("url");
		// Takes everything after "&ticket=", which is 8 characters long: for "...&u=s1&ticket=abc"
		// the ticket is "abc".
		String ticket = url.substring(url.indexOf("&ticket=") + 8);
		// The ticket must be one the backend issued and recorded under home.tickets.
		assertTrue(url, backend.state().getAsJsonObject("home").getAsJsonArray("tickets").toString().contains(ticket));
		// The session id kept in preferences must stand directly before the ticket as the u
		// parameter.
		assertTrue(url, url.contains("u=" + EyuPreference.I().getString("usessionid", "") + "&ticket="));
		return url;
	}

	@Test
	public void teacherSeesHeaderBannerAppsAndStats() {
		main = home(host, "teacher01");
		assertEquals("王芳", text(R.id.tv_name));
		waitText(R.id.tv_level, "Lv.13");
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_teacher_trip).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ll_student_trip).getVisibility());
		// The stats arrive after the header, so they are polled rather than read once.
		waitText(R.id.tv_all_jyph, "1.3万");
		waitText(R.id.tv_all_yb, "1.2万");
		// Read without waiting, as the earlier waits have let the notice counts arrive: the total
		// and the unread count are shown separately.
		assertEquals("two notices, one unread", "2", text(R.id.tv_all_dy));
		assertEquals("1", text(R.id.tv_count_dy));
		final ViewPager banner = (ViewPager) main.findViewById(R.id.banner);
		assertTrue("the adverts come", host.waitFor(() -> banner.getChildCount() > 1, 10000));
		// The banner's children carry the advert titles as content descriptions, and their order
		// must follow each advert's place.
		assertEquals("the adverts by their place", "暑期安全教育", banner.getChildAt(0).getContentDescription());
		assertEquals("读书月", banner.getChildAt(1).getContentDescription());
		assertEquals(Arrays.asList("作业", "班级圈", "移动课堂", "一起悦读", "网络阅读", "更多"), tiles());
		// Tapping the first banner page opens the browser on that advert's page URL from the
		// backend.
		open(banner.getChildAt(0), X5BrowserActivity.class);
		assertEquals(backend.base() + "/page/ad-01", host.current().getIntent().getStringExtra("url"));
	}

	@Test
	public void studentSeesHeaderBannerAppsAndStats() {
		main = home(host, "student02");
		assertEquals("刘小红", text(R.id.tv_name));
		waitText(R.id.tv_level, "Lv.1");
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_student_trip).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ll_teacher_trip).getVisibility());
		waitText(R.id.tv_all_yxl_st, "3");
		waitText(R.id.tv_all_yb_st, "86");
		waitText(R.id.tv_all_dy_st, "2");
		assertEquals("the school's notice", "1", text(R.id.tv_all_jyph_st));
		assertEquals("1", text(R.id.tv_count_jyph_st));
		// This badge is checked again in studentStatsOpenTheirPages, where it must hide once the
		// page has been opened.
		assertEquals("today's question waits", View.VISIBLE, main.findViewById(R.id.tv_count_dy_st).getVisibility());
		final ViewPager banner = (ViewPager) main.findViewById(R.id.banner);
		// The adapter's page count is checked, not the children, because a ViewPager attaches only
		// some of its pages as child views.
		assertTrue("the two adverts", host.waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2, 10000));
		assertEquals(Arrays.asList("作业", "错题本", "一起悦读", "更多"), tiles());
	}

	@Test
	public void theGridShowsTheCachedAppsFirst() {
		main = home(host, "teacher01");
		// the next start: no answer from the server, the apps kept from the last one
		backend.stop();
		// main is replaced so that tiles() reads the relaunched screen instead of the old one.
		main = host.launch(MainActivity.class);
		assertEquals(Arrays.asList("作业", "班级圈", "移动课堂", "一起悦读", "网络阅读", "更多"), tiles());
	}

	@Test
	public void unreadAppMessagesAndClassCircleNewsBadgeTheirTiles() {
		main = home(host, "teacher01");
		Message push = new Message();
		// A received type-21 message with readTime 0, whose content names the app id "app-yuedu",
		// is what badges that app's tile.
		push.setType(21);
		push.setFromOrTo(Constant.MsgWay.RECEIVE);
		push.setContent("{\"id\":\"app-yuedu\",\"url\":\"" + backend.base() + "/app/yuedu\"}");
		push.setReadTime(0);
		EyuApplication.I.getDaoSession().getMessageDao().insert(push);
		EyuPreference.I().putBoolean("native_820", true);
		Bundle news = new Bundle();
		news.putBoolean("homeMsg", true);
		// A Bundle posted with homeMsg true makes the home tab refresh its badges from the stored
		// message and the native_820 flag.
		EventBus.getDefault().post(news);
		host.settle();
		assertEquals(View.VISIBLE, tile("一起悦读").findViewById(R.id.tv_count).getVisibility());
		assertEquals(View.VISIBLE, tile("班级圈").findViewById(R.id.tv_count).getVisibility());
		// A tile without news keeps its badge INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, tile("作业").findViewById(R.id.tv_count).getVisibility());

		open(tile("班级圈"), ArchivesActivity.class);
		// getBoolean defaults to true here, so this passes only if opening the tile stored false.
		assertFalse(EyuPreference.I().getBoolean("native_820", true));
		back();
		open(tile("一起悦读"), X5BrowserActivity.class);
		// Opening the app stamps a read time on the pushed message.
		assertTrue(EyuApplication.I.getDaoSession().getMessageDao().load(push.getId()).getReadTime() > 0);
		back();
		assertEquals(View.INVISIBLE, tile("一起悦读").findViewById(R.id.tv_count).getVisibility());
		assertEquals(View.INVISIBLE, tile("班级圈").findViewById(R.id.tv_count).getVisibility());
	}

	@Test
	public void tilesOpenTheirAppsAsTeacher() {
		main = home(host, "teacher01");
		open(tile("作业"), WorkTeacherHomeActivity.class);
		back();
		open(tile("一起悦读"), X5BrowserActivity.class);
		// The page URL carries the platform code, person id and organisation id of teacher01,
		// followed by the sign-on parameters that ssoPage() checks.
		assertTrue(ssoPage().startsWith(backend.base() + "/app/yuedu?platformCode=330621&personId=p1001&orgaid=org-kq-01"));
		back();
		// Makes Robolectric throw when an intent has no matching activity, so the next tile runs
		// into the app's not-installed path: a toast appears and the main screen stays on top.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tile("网络阅读").performClick();
		host.settle();
		assertEquals("not installed here", "请先安装该程序", ShadowToast.getTextOfLatestToast());
		assertTrue(host.current() instanceof MainActivity);
		open(tile("更多"), AppManagerActivity.class);
	}

	@Test
	public void tilesOpenTheirAppsAsStudent() {
		main = home(host, "student02");
		open(tile("作业"), WorkListStudentActivity.class);
		back();
		// The error-note screen takes its title from the tile's name.
		assertEquals("错题本", open(tile("错题本"), ErrorNoteActivity.class).getTitle());
	}

	@Test
	public void teacherStatsOpenTheirPages() {
		main = home(host, "teacher01");
		waitText(R.id.tv_all_jyph, "1.3万");
		Intent exp = open(main.findViewById(R.id.rl_main_jyph), SettingPreviewH5Activity.class).getIntent();
		// This stat passes its page as the h5_url extra, not url.
		assertEquals(backend.base() + "/page/exp", exp.getStringExtra("h5_url"));
		back();
		open(main.findViewById(R.id.rl_main_yb), X5BrowserActivity.class);
		assertTrue(ssoPage().startsWith(backend.base() + "/page/yunbi?u="));
		back();
		open(main.findViewById(R.id.rl_main_dy), NotifyCenterActivity.class);
		back();
		// After the notice center is visited the unread badge is hidden, while the total count
		// still shows both notices.
		assertEquals("all read", View.GONE, main.findViewById(R.id.tv_count_dy).getVisibility());
		assertEquals("2", text(R.id.tv_all_dy));
	}

	@Test
	public void studentStatsOpenTheirPages() {
		main = home(host, "student02");
		open(main.findViewById(R.id.rl_main_yxl_st), X5BrowserActivity.class);
		// This page URL is built exactly, with the session id and the person id and no ticket.
		assertEquals(backend.base() + "/ams/index.php?r=wap/ams/eavs/course/flowerdetail&u="
				+ EyuPreference.I().getString("usessionid", "") + "&personId=p3002",
				host.current().getIntent().getStringExtra("url"));
		back();
		open(main.findViewById(R.id.rl_main_dy_st), X5BrowserActivity.class);
		assertTrue(ssoPage().startsWith(backend.base() + "/ams/daywork?u="));
		back();
		// A longer settle gives the badge time to update after returning.
		host.settle(1000);
		assertEquals("today's question is seen", View.INVISIBLE, main.findViewById(R.id.tv_count_dy_st).getVisibility());
	}

	/** The "+" menu's rows, after a tap on "+". */
	private ListView plusMenu() {
		main.findViewById(R.id.home_btn_add).performClick();
		host.settle(300);
		// While the popup is shown, the main screen's shadow overlay must be visible.
		assertEquals("the main screen dims", View.VISIBLE, main.findViewById(R.id.main_shadow).getVisibility());
		// The popup is not part of main's view tree, so its list is reached through Robolectric's
		// latest popup window.
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView1);
	}

	private Activity pick(int row, Class<? extends Activity> screen) {
		ListView menu = plusMenu();
		// performItemClick needs a row view, so one is built from the adapter; position and id are
		// both passed as the row index.
		menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
		assertTrue(host.waitFor(() -> screen.isInstance(host.current()), 5000));
		Activity opened = host.current();
		// The opened screen is finished before it is returned, so callers only read its intent and
		// title.
		back();
		return opened;
	}

	@Test
	public void menusOpenSearchNoticesProfileAndThePlusMenu() {
		main = home(host, "teacher01");
		open(main.findViewById(R.id.home_btn_search), SearchForMessageActivity.class);
		back();
		open(main.findViewById(R.id.iv_notice), NotifyCenterActivity.class);
		back();
		open(main.findViewById(R.id.ll_photo), UserInfoActivity.class);
		back();
		// Row 0 opens the address book with editType 1, and after the pick the overlay is hidden
		// again.
		assertEquals(1, pick(0, AddressBookActivity.class).getIntent().getIntExtra("editType", 0));
		assertEquals(View.GONE, main.findViewById(R.id.main_shadow).getVisibility());
		pick(1, AddContactActivity.class);
		pick(2, CaptureZbarActivity.class);
	}

	@Test
	public void plusMenuOfAStudentStartsAChatFromTheirContacts() {
		main = home(host, "student02");
		// For a student, row 0 of the same menu opens the contact screen instead of the address
		// book.
		assertEquals(1, pick(0, ContactActivity.class).getIntent().getIntExtra("editType", 0));
	}

	/** teacher01's home tab once the server's list has come (the grid shows the stored one first). */
	private void serverApps() {
		main = home(host, "teacher01");
		// The tab fragment is looked up by type; get() throws if the main screen holds no
		// MainNewFragment.
		final Object tab = ((MainActivity) main).getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof MainNewFragment).findFirst().get();
		// until the adverts have answered, each resume loads the cached apps again and asks anew
		assertTrue(host.waitFor(() -> ReflectionHelpers.<Boolean>getField(tab, "hasRefresh")
				&& ReflectionHelpers.<Boolean>getField(tab, "hasLoad")
				&& ReflectionHelpers.<List<MyChannel>>getField(tab, "allList").stream().anyMatch(c -> c.channelType == 2),
				10000));
	}

	@Test
	public void appManagerEditsMyAppsAndTheHomeGridFollows() {
		serverApps();
		AppManagerActivity manager = (AppManagerActivity) open(tile("更多"), AppManagerActivity.class);
		List<String> rows = names(manager.getAllChannel());
		// The first six rows are section rows; the block that starts at the "我的应用" row runs to the
		// end of the list and holds the user's own apps.
		assertEquals("sections", Arrays.asList("智慧校园应用", "校园风采", "柯桥区应用", "一起悦读", "网络阅读", "之江汇应用"),
				rows.subList(0, 6));
		assertEquals(Arrays.asList("我的应用", "作业", "班级圈", "移动课堂", "一起悦读", "网络阅读"),
				rows.subList(rows.indexOf("我的应用"), rows.size()));

		// Tapping channel_edit switches to edit mode and relabels the button.
		manager.findViewById(R.id.channel_edit).performClick();
		assertEquals("完成", ((TextView) manager.findViewById(R.id.channel_edit)).getText());
		RecyclerView list = (RecyclerView) manager.findViewById(R.id.channel_list);
		// This name appears both in a section and in the user's apps; the last occurrence is the
		// copy in the user's apps, which end the list, so this tap removes it from them.
		tap(list, names(manager.getAllChannel()).lastIndexOf("网络阅读")); // out of my apps
		// The first occurrence is the section row, and tapping it in edit mode adds the app to the
		// user's apps.
		tap(list, names(manager.getAllChannel()).indexOf("资源")); // into them
		rows = names(manager.getAllChannel());
		// Moves the newly added row, found as the last occurrence, to where 作业 stands, which puts
		// it first; onItemMove must report true.
		assertTrue(((ChannelNewAdapter) list.getAdapter()).onItemMove(rows.lastIndexOf("资源"), rows.lastIndexOf("作业")));
		// Tapping channel_edit again ends edit mode, and the new order is sent to the backend.
		manager.findViewById(R.id.channel_edit).performClick();

		// The backend keeps the saved order under myApps keyed by person id; it must be exactly
		// these five ids in this order.
		assertTrue(host.waitFor(() -> backend.state().getAsJsonObject("home").getAsJsonObject("myApps")
				.getAsJsonArray("p1001").toString()
				.equals("[\"app-resource\",\"app-work\",\"app-circle\",\"app-mobclass\",\"app-yuedu\"]"), 10000));
		manager.findViewById(R.id.channel_close).performClick();
		final List<String> grid = Arrays.asList("资源", "作业", "班级圈", "移动课堂", "一起悦读", "更多");
		// After closing the manager, the home grid must show the new order, followed by the 更多
		// tile.
		assertTrue(host.waitFor(() -> grid.equals(tiles()), 10000));
	}

	@Test
	public void appManagerOpenedWithoutAListShowsEveryStoredApp() {
		serverApps();
		// Opens the manager through the same static entry the 更多 tile uses, but with an empty
		// list; the manager must then fall back to the stored apps and show the same rows as in
		// the test above.
		MainNewFragment.enterX5Broaser((MainActivity) main, "native_832", ((MainActivity) main).getJyUser(), "更多",
				new ArrayList<MyChannel>());
		assertTrue(host.waitFor(() -> host.current() instanceof AppManagerActivity, 5000));
		List<String> rows = names(((AppManagerActivity) host.current()).getAllChannel());
		assertEquals(rows.toString(), Arrays.asList("智慧校园应用", "校园风采", "柯桥区应用", "一起悦读", "网络阅读", "之江汇应用"),
				rows.subList(0, 6));
		assertEquals(Arrays.asList("我的应用", "作业", "班级圈", "移动课堂", "一起悦读", "网络阅读"),
				rows.subList(rows.indexOf("我的应用"), rows.size()));
	}

	@Test
	public void theGroupListIsAskedForOnStartAtMostEveryTenMinutes() throws Exception {
		// The IM server must be up before login so that the group list can be fetched on start.
		AppHost.im();
		main = home(host, "teacher01");
		final GroupDao groups = EyuApplication.I.getDaoSession().getGroupDao();
		assertTrue("teacher01's class, school and two discussion groups", host.waitFor(() -> groups.count() == 4, 10000));
		// The time of the last group-list request is stored under proCheckTime.
		long asked = EyuPreference.I().getLong("proCheckTime", 0);
		assertTrue(asked > 0);

		groups.deleteAll();
		host.launch(MainActivity.class);
		// After the stored groups are deleted, a relaunch within ten minutes must not fetch them
		// again; two seconds with no groups showing up is taken as proof.
		assertFalse("not again within ten minutes", host.waitFor(() -> groups.count() > 0, 2000));
		// Moving the stored time back by ten minutes (600000 ms) makes the next launch due for a
		// request.
		EyuPreference.I().putLong("proCheckTime", asked - 10 * 60 * 1000);
		host.launch(MainActivity.class);
		assertTrue("ten minutes on, again", host.waitFor(() -> groups.count() == 4, 10000));
		// The new request stores a time no earlier than the first one.
		assertTrue(EyuPreference.I().getLong("proCheckTime", 0) >= asked);
	}

	/**
	 * Keeps every name in row order, duplicates included, so indexOf and lastIndexOf match adapter
	 * positions.
	 */
	private static List<String> names(List<MyChannel> rows) {
		List<String> names = new ArrayList<String>();
		for (MyChannel c : rows) {
			names.add(c.name);
		}
		return names;
	}

	/** Taps the row at the position (scrolled to). */
	private void tap(RecyclerView list, int position) {
		// findViewHolderForAdapterPosition returns null for rows that are not laid out, so the row
		// is scrolled into view and settled first.
		list.scrollToPosition(position);
		host.settle();
		list.findViewHolderForAdapterPosition(position).itemView.performClick();
		host.settle();
	}
}
