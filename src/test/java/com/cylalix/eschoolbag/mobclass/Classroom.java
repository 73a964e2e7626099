package com.cylalix.eschoolbag.mobclass;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.MobClass;
import com.cylalix.eschoolbag.mobclass.globle.OptType;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import teacherpc.TeacherPc;

/** The host's part for the classroom tests: the PC stand-in, the screens the app starts, waiting. */
class Classroom {
	final Application app = RuntimeEnvironment.getApplication();
	final TeacherPc pc;
	private final List<ActivityController<?>> screens = new ArrayList<>();

	/** Starts the PC stand-in with the class of the data file, where the app's setting points. */
	Classroom(String dataFile) throws Exception {
		// A bus left by an earlier test may hold a delivery for that test's main looper, which
		// Robolectric dropped: each test gets a new default bus.
		Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
		defaultBus.setAccessible(true);
		defaultBus.set(null, null);
		MobClass.init(app, 0);
		MobClass.setAnalytics(app, true);
		MobClass.releaseData();
		pc = new TeacherPc(new File(getClass().getResource("/mobclass/" + dataFile).toURI()));
		pc.start(AppData.getData().getPcPort());
	}

	void close() {
		MobClass.closeConnect(app);
		for (ActivityController<?> screen : screens) {
			screen.pause().stop().destroy();
		}
		MobClass.stopService(app);
		pc.stop();
	}

	/** The next screen the app asked the host to start, started. */
	<T extends Activity> T next(Class<T> type) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
			fail("not started: " + type.getSimpleName() + ", but " + intent);
		}
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		screens.add(controller);
		return controller.get();
	}

	/** Waits up to 10 s for cond, running the main thread meanwhile. */
	static void await(String what, Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	void awaitCommand(final int cmd) throws Exception {
		await("command " + cmd + " at the PC", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pc.commands().contains(cmd);
			}
		});
	}

	/** Taps the panel's operation. */
	static void tapOpt(Activity panel, OptType type) {
		GridView grid = (GridView) panel.findViewById(R.id.gv_opt);
		ListAdapter adapter = grid.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == type) {
				grid.performItemClick(adapter.getView(i, null, grid), i, i);
				return;
			}
		}
		fail(type + " not in the panel");
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String text(View item, int id) {
		return ((TextView) item.findViewById(id)).getText().toString();
	}
}
