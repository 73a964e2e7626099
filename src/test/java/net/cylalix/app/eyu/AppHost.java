package net.cylalix.app.eyu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import im.ImServer;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.im.IMConnectorManager;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.addressbook.SelectManager;
import server.BackendServer;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Plays Android's part for the tests and the start example: starts the activities the app asks
 * for, grants the permissions it requests, lets the clock run, and reads the screen.
 */
public class AppHost {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<? extends Activity>> running = new ArrayList<ActivityController<? extends Activity>>();
	/** Every activity started so far, in order. */
	public final List<Activity> started = new ArrayList<Activity>();
	/** A started activity: the one that started it, and the intent it was started with. */
	private final Map<Activity, Activity> callers = new HashMap<Activity, Activity>();
	private final Map<Activity, Intent> requests = new HashMap<Activity, Intent>();
	private boolean grant = true;

	/** Whether requested permissions are granted (default) or denied. */
	public AppHost grantPermissions(boolean grant) {
		this.grant = grant;
		return this;
	}

	/** Creates and resumes the activity, then follows the app until it settles. */
	public <T extends Activity> T launch(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		add(c);
		settle();
		return c.get();
	}

	public <T extends Activity> T launch(Class<T> cls) {
		return launch(cls, new Intent(app, cls));
	}

	/**
	 * Runs the main thread (and the clock, by up to the given milliseconds in steps), answers
	 * permission requests and starts the activities asked for, until nothing is left to do.
	 */
	public void settle(long millis) {
		long passed = 0;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (answerPermissions() || startNext() || closeFinished()) {
				continue;
			}
			if (passed >= millis) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			passed += 100;
		}
	}

	/** Follows the app without letting time pass. */
	public void settle() {
		settle(0);
	}

	/** Waits (really) for work of other threads, e.g. an HTTP answer, running the main thread. */
	public boolean waitFor(Condition condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			settle();
			if (condition.holds()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		settle();
		return condition.holds();
	}

	public interface Condition {
		boolean holds();
	}

	/**
	 * Logs the account of the data file in (password 123456) on the login screen, as a user does,
	 * and waits for the main screen; with the IM stand-in running, also until the phone has signed
	 * in there.
	 */
	public MainActivity login(String account) {
		LoginNewActivity login = launch(LoginNewActivity.class);
		LoginTest.submit(this, login, account, "123456");
		boolean in = waitFor(new Condition() {
			@Override
			public boolean holds() {
				return current() instanceof MainActivity
						&& (im == null || im.online(EyuPreference.I().getPersonId()));
			}
		}, 10000);
		if (!in) {
			throw new AssertionError(account + " did not get in");
		}
		return (MainActivity) current();
	}

	/** Waits for a toast (since ShadowToast.reset()); its text, or null. */
	public String toast() {
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		}, 10000);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The activity on top: the last started one that is not finishing. */
	public Activity current() {
		for (int i = running.size() - 1; i >= 0; i--) {
			Activity a = running.get(i).get();
			if (!a.isFinishing()) {
				return a;
			}
		}
		return null;
	}

	private void add(ActivityController<? extends Activity> c) {
		running.add(c);
		started.add(c.get());
	}

	private boolean answerPermissions() {
		for (ActivityController<? extends Activity> c : running) {
			Activity a = c.get();
			ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
			if (req == null || a.isFinishing()) {
				continue;
			}
			ReflectionHelpers.setField(shadowOf(a), "lastRequestedPermission", null);
			int[] results = new int[req.requestedPermissions.length];
			for (int i = 0; i < results.length; i++) {
				results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
			}
			if (grant) {
				shadowOf(app).grantPermissions(req.requestedPermissions);
			}
			// as the system's answer does: the screen may ask again (else it is answered with nothing)
			ReflectionHelpers.setField(a, "mHasCurrentPermissionsRequest", false);
			a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
			return true;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private boolean startNext() {
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next == null) {
			return false;
		}
		if (next.getComponent() == null) {
			// an action: a screen of this app when its manifest declares the action
			ResolveInfo own = app.getPackageManager().resolveActivity(next, PackageManager.MATCH_DEFAULT_ONLY);
			if (own == null) {
				return true; // another app's screen (e.g. the home screen): nothing to show here
			}
			next.setClassName(app, own.activityInfo.name);
		}
		Activity top = current();
		if (top != null) {
			controllerOf(top).pause().stop();
		}
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, next).setup();
			add(c);
			callers.put(c.get(), top);
			requests.put(c.get(), next);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	private boolean closeFinished() {
		for (ActivityController<? extends Activity> c : running) {
			if (c.get().isFinishing()) {
				running.remove(c);
				c.pause().stop().destroy();
				giveResult(c.get());
				Activity top = current();
				if (top != null && top != c.get()) {
					controllerOf(top).start().resume();
				}
				return true;
			}
		}
		return false;
	}

	/** A screen started for a result gives it to the one that started it. */
	private void giveResult(Activity done) {
		Activity caller = callers.remove(done);
		Intent request = requests.remove(done);
		if (caller == null || caller.isFinishing()) {
			return;
		}
		try {
			shadowOf(caller).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		} catch (RuntimeException e) {
			// started with startActivity: no result
			if (!String.valueOf(e.getMessage()).startsWith("No intent matches")) {
				throw e;
			}
		}
	}

	private ActivityController<? extends Activity> controllerOf(Activity a) {
		for (ActivityController<? extends Activity> c : running) {
			if (c.get() == a) {
				return c;
			}
		}
		throw new IllegalStateException(a + " is not running");
	}

	/**
	 * The texts shown on the current screen, in layout order; an empty field shows "[hint]", an
	 * image with a description "(description)".
	 */
	public List<String> texts() {
		List<String> out = new ArrayList<String>();
		Activity a = current();
		if (a != null) {
			collect(a.getWindow().getDecorView(), out);
		}
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String s = t.getText().toString();
			if (s.isEmpty() && t instanceof EditText && t.getHint() != null) {
				s = "[" + t.getHint() + "]";
			}
			if (!s.isEmpty()) {
				out.add(s);
			}
		} else if (v.getContentDescription() != null) {
			out.add("(" + v.getContentDescription() + ")");
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** Draws the current screen into target/screenshots/<name>.png (needs native graphics). */
	public File screenshot(String name) throws Exception {
		View root = current().getWindow().getDecorView();
		int w = 480, h = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File dir = new File("target/screenshots");
		dir.mkdirs();
		File f = new File(dir, name + ".png");
		FileOutputStream out = new FileOutputStream(f);
		try {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return f;
	}

	private static BackendServer backend;

	/**
	 * The stand-in backend, started on the port of the app's setting backend_url with the data
	 * file's state (once per test; reset() stops it).
	 */
	public static BackendServer backend() throws IOException {
		if (backend == null) {
			int port = URI.create(RuntimeEnvironment.getApplication().getString(R.string.backend_url)).getPort();
			backend = new BackendServer().start(port);
		}
		return backend;
	}

	private static ImServer im;

	/** The IM stand-in, started on the port of the app's setting im_port (once per test; reset() stops it). */
	public static ImServer im() throws IOException {
		if (im == null) {
			im = new ImServer().start(RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.im_port));
		}
		return im;
	}

	/**
	 * Drops what the app keeps in static fields beyond one application object (the database
	 * handles, the image loader, the IM link, the picks of the contact screens, the EventBus 2
	 * bus), so the next test's application starts afresh. Call after each test.
	 */
	public static void reset() {
		if (backend != null) {
			backend.stop();
			backend = null;
		}
		IMConnectorManager.getInstance().close();
		com.MobClass.closeConnect(RuntimeEnvironment.getApplication());
		SelectManager.clear();
		if (im != null) {
			im.stop();
			im = null;
		}
		// a bus left by the test may wait for a delivery its main looper dropped
		ReflectionHelpers.setStaticField(de.greenrobot.event.EventBus.class, "defaultInstance", null);
		// ButterKnife's clicks wait for a runnable posted on a click; a test ending before it ran
		// (its looper is dropped) would leave every later bound click ignored
		ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
		ReflectionHelpers.setStaticField(net.cylalix.app.eyu.ui.message.MessageFragment.class, "messageFragment", null);
		// the app's background tasks (the messages tab's) end first, or they reopen this test's database
		try {
			((ExecutorService) ReflectionHelpers.getStaticField(AsyncTask.class, "SERIAL")).submit(new Runnable() {
				@Override
				public void run() {
				}
			}).get(10, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		ReflectionHelpers.setStaticField(EyuApplication.class, "daoSession", null);
		ReflectionHelpers.setStaticField(EyuApplication.class, "daoMaster", null);
		ReflectionHelpers.setStaticField(EyuApplication.class, "daoMap", new HashMap<String, Object>());
		ImageLoader.getInstance().destroy();
		net.cylalix.app.eyu.recast.db.DbManager.resert();
	}
}
