/*
 * Covers later starts of the app after a first login. setUp plays the first start: launch
 * LaunchActivity, tap skip_01 on its guide, log in as teacher01 through LoginTest.submit, and wait
 * for MainActivity. Each test then starts again by launching LaunchActivity on top and settling
 * for SPLASH. The advert test needs two further starts: one fetches the advert into the
 * "splash_ad" preferences, and the next shows it over the splash.
 */
package net.cylalix.app.eyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import net.cylalix.app.eyu.ui.LaunchActivity;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.tabspec.views.SplashAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** A new user installs, logs in, and starts the app again: no login, then the splash advert. */
@RunWith(RobolectricTestRunner.class)
public class NextStartTest {
	/**
	 * The span passed to host.settle after a start so the splash can move on to the next screen.
	 */
	private static final long SPLASH = 3000;
	private final AppHost host = new AppHost();
	private BackendServer backend;

	@Before
	public void setUp() throws Exception {
		backend = AppHost.backend();
		// first start: guide, skip, login
		host.launch(LaunchActivity.class);
		host.current().findViewById(R.id.skip_01).performClick();
		host.settle();
		// The cast holds because skipping the guide is expected to leave the login screen current.
		LoginTest.submit(host, (LoginNewActivity) host.current(), "teacher01", "123456");
		assertTrue(host.waitFor(new AppHost.Condition() {
			@Override
			public boolean holds() {
				return host.current() instanceof MainActivity;
			}
		}, 10000));
	}

	@After
	public void tearDown() {
		AppHost.reset();
	}

	/** Starts the app again (the launcher screen on top of what is there). */
	private void startAgain() {
		host.launch(LaunchActivity.class);
	}

	@Test
	public void nextStartGoesStraightToMain() {
		startAgain();
		// After a login, a new start must land on MainActivity with ifhaslogin still true and no
		// login screen in between.
		host.settle(SPLASH);
		assertTrue(host.current() instanceof MainActivity);
		assertTrue(EyuPreference.I().getBoolean("ifhaslogin", false));
	}

	@Test
	public void advertFetchedOnOneStartShowsOnTheNextAndOpensItsPage() {
		startAgain();
		host.settle(SPLASH);
		assertTrue("the advert is fetched", host.waitFor(new AppHost.Condition() {
			@Override
			public boolean holds() {
				// A non-null actionUrl in the "splash_ad" preferences marks the advert as fetched
				// and stored for the next start.
				return EyuApplication.I.getSharedPreferences("splash_ad", 0).getString("actionUrl", null) != null;
			}
		}, 10000));

		startAgain();
		// Settling 1500 instead of SPLASH keeps the splash current, so the advert can be found
		// over it.
		host.settle(1500);
		Activity launch = host.current();
		assertTrue(launch instanceof LaunchActivity);
		SplashAdView ad = findAd(launch.getWindow().getDecorView());
		assertNotNull("the advert shows over the splash", ad);
		// The last text on screen must start with the skip label that goes with the advert.
		assertTrue(host.texts().toString(), host.texts().get(host.texts().size() - 1).startsWith("跳过"));
		// The advert's first child takes the tap, which must open its page in X5BrowserActivity at
		// the backend's "/page/ad-01".
		ad.getChildAt(0).performClick();
		host.settle();
		assertTrue(host.current() instanceof X5BrowserActivity);
		WebView page = (WebView) host.current().findViewById(R.id.x5_webview);
		assertEquals(backend.base() + "/page/ad-01", shadowOf(page).getLastLoadedUrl());

		// Going back from the advert page and settling for SPLASH must let the start go on to
		// main, with the launch screen finishing.
		host.current().onBackPressed();
		host.settle(SPLASH);
		assertTrue("after the advert the app goes on", host.current() instanceof MainActivity);
		assertTrue(launch.isFinishing());
	}

	/**
	 * Depth-first search from the decor view; returns the first SplashAdView met, or null if none
	 * is in the tree.
	 */
	private static SplashAdView findAd(View v) {
		if (v instanceof SplashAdView) {
			return (SplashAdView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				SplashAdView found = findAd(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
