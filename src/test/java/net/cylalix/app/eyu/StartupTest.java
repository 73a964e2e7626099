/*
 * Tests where LaunchActivity leads on each start. A first start opens the guide and marks it seen
 * under the version name. Later starts wait on the splash and then go to login, or to main when a
 * login is stored and the stored version code is current. An older stored code counts as an
 * upgrade and leads to login. Share and notice intents resolve to the launcher, which stores their
 * data in preferences. Each test sets preferences before host.launch, and host.settle(SPLASH)
 * advances the clocks; AppHost.reset() runs after every test.
 */
package net.cylalix.app.eyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.cylalix.app.eyu.ui.GuideActivity;
import net.cylalix.app.eyu.ui.LaunchActivity;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.utils.EduTools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The launch screen, the new-user guide and the way on to login or main. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		// Runs after every test so preferences and activities do not carry over.
		AppHost.reset();
	}

	/** The splash waits a second by the wall clock, the handler's by the test clock: 3 s covers both. */
	private static final long SPLASH = 3000;

	/**
	 * Stores "1" under the current version name as the key, the same mark that
	 * firstStartShowsTheGuide expects a first start to write.
	 */
	private static void guideSeen() {
		PreferencesUtil.setStringData(EyuApplication.I, EduTools.getVersionName(EyuApplication.I), "1");
	}

	@Test
	public void firstStartShowsTheGuide() {
		// No settle is needed: the guide is already on top right after launch, with no splash
		// wait.
		LaunchActivity launch = host.launch(LaunchActivity.class);
		assertTrue(host.current() instanceof GuideActivity);
		assertTrue("the blank launch screen is closed", launch.isFinishing());
		assertEquals("the guide is marked seen for this version", "1",
				PreferencesUtil.getStringData(EyuApplication.I, EduTools.getVersionName(EyuApplication.I)));
	}

	@Test
	public void refusedPermissionsStillLeadToTheGuide() {
		// grantPermissions returns the host, so launch chains on it. Refused permissions give a
		// toast but still lead to the guide.
		host.grantPermissions(false).launch(LaunchActivity.class);
		assertTrue(host.current() instanceof GuideActivity);
		assertEquals("请同意相关权限", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void skipOnTheGuideOpensLogin() {
		host.launch(LaunchActivity.class);
		host.current().findViewById(R.id.skip_01).performClick();
		host.settle();
		assertTrue(host.current() instanceof LoginNewActivity);
	}

	@Test
	public void lastGuidePageShowsStartWhichOpensLogin() {
		host.launch(LaunchActivity.class);
		Activity guide = host.current();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		// Pages 1 to 3 are selected in turn, with a settle after each so the page listeners run;
		// index 3 is the last page.
		for (int page = 1; page < 4; page++) {
			pager.setCurrentItem(page);
			host.settle();
		}
		assertEquals(View.GONE, guide.findViewById(R.id.radioGroup).getVisibility());
		assertEquals(View.GONE, guide.findViewById(R.id.skip_01).getVisibility());
		View start = null;
		// The pager holds only some pages as children, so every child is searched for a start view
		// that is visible; the last visible one is kept.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View s = pager.getChildAt(i).findViewById(R.id.start);
			if (s.getVisibility() == View.VISIBLE) {
				start = s;
			}
		}
		assertNotNull("the last page shows start", start);
		start.performClick();
		host.settle();
		assertTrue(host.current() instanceof LoginNewActivity);
	}

	@Test
	public void laterStartGoesFromTheSplashToLogin() {
		guideSeen();
		host.launch(LaunchActivity.class);
		// Right after launch the splash is still on top.
		assertTrue("the splash waits a second", host.current() instanceof LaunchActivity);
		host.settle(SPLASH);
		assertTrue(host.current() instanceof LoginNewActivity);
	}

	@Test
	public void loggedInUserGoesFromTheSplashToMain() {
		guideSeen();
		// The stored version code equals the current one, so the stored login leads to main.
		EyuPreference.I().putInt("versionCode", EduTools.getVersionCode(RuntimeEnvironment.getApplication()));
		EyuPreference.I().setIfHasLogin(true);
		host.launch(LaunchActivity.class);
		host.settle(SPLASH);
		assertTrue(host.current() instanceof MainActivity);
	}

	@Test
	public void anUpgradeLogsTheUserOut() {
		guideSeen();
		// A stored version code one below the current one counts as an upgrade, so login is shown
		// despite the login flag.
		EyuPreference.I().putInt("versionCode", EduTools.getVersionCode(RuntimeEnvironment.getApplication()) - 1);
		EyuPreference.I().setIfHasLogin(true);
		host.launch(LaunchActivity.class);
		host.settle(SPLASH);
		assertTrue(host.current() instanceof LoginNewActivity);
	}

	@Test
	public void sharedFileIsKeptAndReachesTheLaunchScreen() {
		guideSeen();
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/png");
		share.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/7"));
		// The manifest must resolve the send intent to LaunchActivity first. The intent is then
		// launched explicitly, and its URI is stored as shared_image_path.
		List<ResolveInfo> targets = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(share, 0);
		assertEquals(LaunchActivity.class.getName(), targets.get(0).activityInfo.name);
		share.setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class);
		host.launch(LaunchActivity.class, share);
		assertEquals("content://media/external/images/7", EyuPreference.I().getString("shared_image_path", ""));
	}

	@Test
	public void noticeLinkKeepsTheNoticeId() {
		guideSeen();
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("eyu://notice?id=n-42"));
		List<ResolveInfo> targets = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(link, 0);
		assertEquals(LaunchActivity.class.getName(), targets.get(0).activityInfo.name);
		link.setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class);
		host.launch(LaunchActivity.class, link);
		assertEquals("n-42", EyuPreference.I().getString("msg_notice_id", ""));
	}

	@Test
	public void theImageMemoryCacheKeepsAPhoto() {
		// A 1200 × 1600 ARGB_8888 bitmap takes 4 bytes per pixel, so 7,680,000 bytes; assertSame
		// shows the memory cache kept it.
		Bitmap photo = Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888);
		ImageLoader.getInstance().getMemoryCache().put("http://127.0.0.1/photo.jpg", photo);
		assertSame(photo, ImageLoader.getInstance().getMemoryCache().get("http://127.0.0.1/photo.jpg"));
	}

	@Test
	public void loginRightAfterTheGuideSurvivesTheNextStart() {
		// Without guideSeen the first launch shows the guide. The second launch reaching main
		// means the first start left a version code that is not taken as an upgrade.
		host.launch(LaunchActivity.class);
		EyuPreference.I().setIfHasLogin(true); // the user logs in after the guide
		host.launch(LaunchActivity.class);
		host.settle(SPLASH);
		assertTrue("no false upgrade on the second start", host.current() instanceof MainActivity);
		assertFalse(host.current() instanceof GuideActivity);
	}
}
