/*
 * Checks the rules under the home tab. It covers how ChannelHelepr sorts apps into sections, how
 * large numbers show on the main screen, and how MainNewFragment.enterX5Broaser routes an app
 * address to a native screen or a web page. It also checks that a late backend answer or a refused
 * permission leaves the main screen intact. setUp clears the default EventBus by reflection, and
 * tearDown resets AppHost. route calls the routing method and waits up to five seconds for a new
 * activity, which it closes and returns, or else returns the main screen.
 */
package net.cylalix.app.eyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.ui.activity.TeacherControllerActivity;
import com.dtr.zbar.scanqr.CaptureZbarActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.greenrobot.event.EventBus;

import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.app.NoticeResultActivity;
import net.cylalix.app.eyu.ui.archives.ArchivesActivity;
import net.cylalix.app.eyu.ui.article.ArticleDetailActivity;
import net.cylalix.app.eyu.ui.classrecords.ClassRecordsActivity;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.message.DiscoveryNotifyCenterActivity;
import net.cylalix.app.eyu.ui.message.NotifyCenterActivity;
import net.cylalix.app.eyu.ui.netdisk.NetdiskMainActivity;
import net.cylalix.app.eyu.ui.tabspec.AppManagerActivity;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragment;
import net.cylalix.app.eyu.ui.tabspec.ResourcesMainActivity;
import net.cylalix.app.eyu.ui.tabspec.bean.MyChannel;
import net.cylalix.app.eyu.ui.tabspec.channellib.ChannelHelepr;
import net.cylalix.app.eyu.ui.work.ErrorNoteActivity;

import com.cylalix.app.educloud.EduCloudActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import server.BackendServer;

/** The rules under the home tab: how apps are sorted, how numbers show, where an app's address leads. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {
	private final AppHost host = new AppHost();
	private MainActivity main;

	@Before
	public void setUp() {
		// EventBus keeps its default instance in a static field. Nulling it makes the next
		// getDefault build a fresh bus, so subscribers from earlier tests do not carry over.
		ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
	}

	@After
	public void tearDown() {
		AppHost.reset();
	}

	/**
	 * Builds an app whose id doubles as its name. The field named by field is set by reflection to
	 * value, choosing the rule that places the app (isdefault, orgaid or platformcode).
	 */
	private static MyChannel app(String id, int appseq, String personClassify, String field, String value) {
		MyChannel c = new MyChannel();
		c.id = id;
		c.name = id;
		c.appseq = appseq;
		c.personClassify = personClassify;
		ReflectionHelpers.setField(c, field, value);
		return c;
	}

	private static List<String> names(List<MyChannel> channels) {
		List<String> names = new ArrayList<String>();
		for (MyChannel c : channels) {
			names.add(c.name);
		}
		return names;
	}

	@Test
	public void channelHelperSortsAppsIntoSectionsAndKeepsMyAppsInTheTable() throws Exception {
		// The user supplies the organisation, city, province, area and platform code that the apps
		// are matched against.
		JyUser user = JyUser.parseJSON("{\"organame\":\"柯桥区实验小学\",\"cityName\":\"绍兴市\",\"provinceName\":\"浙江省\","
				+ "\"areaCode\":\"330621\",\"areaName\":\"柯桥区\",\"loginPlatformCode\":\"330621001\"}");
		ChannelHelepr helper = new ChannelHelepr(RuntimeEnvironment.getApplication(), () -> { }, user);
		// appseq orders the apps inside a section, and personClassify is 0 for three of them and 2
		// for the other two.
		ArrayList<MyChannel> apps = new ArrayList<MyChannel>(Arrays.asList(
				app("default", 3, "0", "isdefault", "1"),
				app("pinned", 5, "0", "orgaid", "org-kq-01"),
				app("province", 2, "2", "platformcode", "330621001"),
				app("city", 0, "0", "platformcode", "330621"),
				app("city2", 1, "2", "platformcode", "330600")));
		// Marks pinned as top, which puts it first among my apps despite its appseq of 5.
		ReflectionHelpers.setField(apps.get(1), "istop", "1");

		List<MyChannel> mine = helper.getShowChannels(apps);
		// My apps: the top app first, then city (appseq 0) before default (appseq 3). province and
		// city2 are not among them.
		assertEquals("pinned first, then by place", Arrays.asList("pinned", "city", "default"), names(mine));
		// The full list is each section title followed by its apps. The sections are my apps,
		// often-used apps (the default app), the organisation name (the app with the matching
		// orgaid), the area name (city and city2) and the province name. One app can appear in
		// several sections.
		assertEquals(Arrays.asList("我的应用", "pinned", "city", "default", "常用应用", "default", "柯桥区实验小学", "pinned",
				"柯桥区", "city", "city2", "浙江省", "province"), names(helper.getAllChannel()));
		// getCashData reads my apps back from the table in the same order.
		assertEquals("the table gives my apps back", Arrays.asList("pinned", "city", "default"), names(helper.getCashData()));

		// without a city the city's apps have no section
		JyUser noCity = JyUser.parseJSON("{\"organame\":\"柯桥区实验小学\",\"loginPlatformCode\":\"330621001\"}");
		helper = new ChannelHelepr(RuntimeEnvironment.getApplication(), () -> { }, noCity);
		helper.getShowChannels(apps);
		assertFalse(names(helper.getAllChannel()).contains("city2"));
	}

	@Test
	public void aLevelAnsweredAfterTheMainScreenClosedCrashesNothing() throws Exception {
		CountDownLatch closed = new CountDownLatch(1);
		AtomicInteger answered = new AtomicInteger();
		// The level request blocks until the main screen has closed, so its answer arrives after
		// finish.
		backend().route("POST /space/level", call -> {
			closed.await(10, TimeUnit.SECONDS);
			answered.incrementAndGet();
			return new JsonParser().parse("{\"result\":\"000000\",\"data\":{\"level\":3}}");
		});
		main = host.login("teacher01");
		// finish then settle completes the close before the latch lets the answer go.
		main.finish();
		host.settle();
		closed.countDown();
		assertTrue(host.waitFor(() -> answered.get() > 0, 10000));
		host.settle(500);
		// The absence of crash.log in the files directory is taken as no crash.
		assertFalse("no crash", new File(main.getFilesDir(), "crash.log").exists());
	}

	private BackendServer backend() throws Exception {
		return AppHost.backend();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void numbersFromTenThousandShowInWan() throws Exception {
		JsonObject teacher = backend().state().getAsJsonObject("home").getAsJsonObject("users").getAsJsonObject("p1001");
		// exp 9999 stays below ten thousand and shows as is. coins 10000.4 reach it and show as
		// 1.0万, with one decimal.
		teacher.addProperty("exp", 9999);
		teacher.addProperty("coins", 10000.4);
		main = HomeTabTest.home(host, "teacher01");
		assertTrue(host.waitFor(() -> "9999".equals(text(R.id.tv_all_jyph)) && "1.0万".equals(text(R.id.tv_all_yb)), 10000));
		// After the relaunch, 123456 shows as 12.3万, and 9999.9 shows as 9999: below ten thousand
		// the decimal is dropped rather than rounded up to 1.0万.
		teacher.addProperty("exp", 123456);
		teacher.addProperty("coins", 9999.9);
		// Relaunching MainActivity makes it fetch the changed values.
		host.launch(MainActivity.class);
		main = (MainActivity) host.current();
		assertTrue(host.waitFor(() -> "12.3万".equals(text(R.id.tv_all_jyph)) && "9999".equals(text(R.id.tv_all_yb)), 10000));
	}

	@Test
	public void flowerAndLevelServicesAreHadBeforeALogin() {
		assertNotNull(HttpApi.Instanse().getFlowerService());
		assertNotNull(HttpApi.Instanse().getUserLevelService());
	}

	@Test
	public void parentsSeeTheirChildsFlowers() throws Exception {
		backend();
		main = HomeTabTest.home(host, "parent01");
		// The child of parent01 has one flower. The tap opens a web page whose url ends with the
		// child's person id, name and usertype 2.
		assertTrue(host.waitFor(() -> "1".equals(text(R.id.tv_all_yxl_st)), 10000));
		main.findViewById(R.id.rl_main_yxl_st).performClick();
		assertTrue(host.waitFor(() -> host.current() instanceof X5BrowserActivity, 5000));
		assertTrue(host.current().getIntent().getStringExtra("url").endsWith("&personId=p3001&username=张小明&usertype=2"));
	}

	/** Opens the address as a tile would and returns the screen on top. */
	private Activity route(String url, String title, JyUser user) {
		// started lists the started activities, so the size before the call tells which entry the
		// route opened.
		final int before = host.started.size();
		MainNewFragment.enterX5Broaser(main, url, user, title, new ArrayList<MyChannel>());
		host.waitFor(() -> host.started.size() > before, 5000);
		// Nothing started within five seconds means the route stayed on the main screen, for
		// instance after a toast.
		if (host.started.size() == before) {
			return main;
		}
		Activity opened = host.started.get(before);
		// Each opened screen is finished so that the next route starts from the main screen.
		opened.finish();
		host.settle();
		return opened;
	}

	@Test
	public void nativeAddressesOpenTheirScreens() throws Exception {
		backend();
		main = HomeTabTest.home(host, "teacher01");
		JyUser user = main.getJyUser();
		assertTrue(route("native_820", "班级圈", user) instanceof ArchivesActivity);
		assertTrue(route("native_832", "更多", user) instanceof AppManagerActivity);
		// The code is recognised at the end of a longer path, and the screen takes the title
		// passed in.
		assertEquals("错题本", route("x/native_831", "错题本", user).getTitle());
		// An article address carrying articleId opens the native article screen with that id.
		Activity article = route(backend().base() + "/jxb_articles/view?articleId=a-01&platformCode=330621", "", user);
		assertTrue(article instanceof ArticleDetailActivity);
		assertEquals("a-01", article.getIntent().getStringExtra("articleId"));
		Activity cloud = route("native_821", "", user);
		assertTrue(cloud instanceof EduCloudActivity);
		// The cloud screen gets the user's person id and class name as extras.
		assertEquals("p1001", cloud.getIntent().getStringExtra("userId"));
		assertEquals("三年级(1)班", cloud.getIntent().getStringExtra("className"));
		assertTrue(route("native_822", "", user) instanceof NoticeResultActivity);
		assertTrue(route("native_826", "", user) instanceof NotifyCenterActivity);
		// With an empty title, the percent-decoded path segment before the code becomes the title.
		assertEquals("the name before the code", "家校通",
				route("apps/%E5%AE%B6%E6%A0%A1%E9%80%9A/native_823", "", user).getTitle());
		assertTrue(route("native_827", "", user) instanceof TeacherControllerActivity);
		assertTrue(route("native_828", "", user) instanceof ClassRecordsActivity);
		assertTrue(route("native_829", "", user) instanceof ResourcesMainActivity);
		assertTrue(route("native_830", "", user) instanceof NetdiskMainActivity);
		assertTrue(route("native_824", "", user) instanceof CaptureZbarActivity);
		// checkActivities(true) makes Robolectric refuse activities that no installed app
		// resolves, so the package address fails and the toast asks for an install.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(route("com.kedacom.platform2mc", "", user) == main);
		assertEquals("请先安装该程序", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void webAppsOpenWithATicketOnTheBuiltAddress() throws Exception {
		String base = backend().base();
		main = HomeTabTest.home(host, "teacher01");
		JyUser user = main.getJyUser();
		Activity page = route(base + "/app/style?isadmin=true&showTitle=false", "校园风采", user);
		assertTrue(page instanceof X5BrowserActivity);
		String url = page.getIntent().getStringExtra("url");
		// The built url appends the organisation name and id, the platform code and the person id
		// to the app's own query.
		assertTrue(url, url.startsWith(base + "/app/style?isadmin=true&showTitle=false&idName=柯桥区实验小学&id=org-kq-01"
				+ "&platformCode=330621&personId=p1001&orgaid=org-kq-01&organame="));
		// The url also carries the login platform code, the level and the session id stored in
		// EyuPreference as u.
		assertTrue(url, url.contains("&loginPlatformCode=330621&level=3&u=" + EyuPreference.I().getString("usessionid", "")));
		// showTitle=false in the address is passed on as the intent extra.
		assertFalse(page.getIntent().getBooleanExtra("showTitle", true));

		// A user with an unknown person id gets no page, only a toast saying the user does not
		// exist.
		JyUser stranger = JyUser.parseJSON("{\"personid\":\"p9999\",\"organame\":\"\"}");
		assertTrue(route(base + "/app/yuedu", "一起悦读", stranger) == main);
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theScanOfThePlusMenuWaitsForTheCamera() throws Exception {
		backend();
		// grantPermissions(false) refuses permissions, so the scan item of the plus menu shows the
		// camera message and the main screen stays on top.
		main = HomeTabTest.home(host.grantPermissions(false), "teacher01");
		main.findViewById(R.id.home_btn_add).performClick();
		host.settle(300);
		// The plus button opens a popup whose list is the menu. Position 2 is the scan item, and
		// getView builds its row view to pass along with the click.
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView1);
		menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2);
		host.settle();
		assertEquals(main.getString(R.string.camera_no_permission), ShadowToast.getTextOfLatestToast());
		assertTrue(host.current() == main);
	}
}
