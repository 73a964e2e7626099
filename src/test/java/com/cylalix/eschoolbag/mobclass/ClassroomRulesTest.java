package com.cylalix.eschoolbag.mobclass;

import static com.cylalix.eschoolbag.mobclass.Classroom.tapOpt;
import static com.cylalix.eschoolbag.mobclass.Classroom.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.MobClass;
import com.cylalix.eschoolbag.mobclass.globle.OptType;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.ui.activity.ProjectionActivity260;
import com.cylalix.eschoolbag.mobclass.ui.activity.RandomActivity255;
import com.cylalix.eschoolbag.mobclass.ui.activity.RandomGroupActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.TeacherControllerActivity;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.mobclass.view.RandomPickAnimView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** The rules the classroom rests on: the link to the PC, the panel's gate, the pick's settings. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomRulesTest {
	/**
	 * Every test assigns this first, through login or directly, because tearDown closes it without
	 * checking.
	 */
	private Classroom room;

	@After
	public void tearDown() {
		room.close();
	}

	private TeacherControllerActivity login(String dataFile) throws Exception {
		room = new Classroom(dataFile);
		MobClass.login(room.app);
		final TeacherControllerActivity panel = room.next(TeacherControllerActivity.class);
		room.await("the class", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(panel, R.id.tv_class_name).length() > 0;
			}
		});
		return panel;
	}

	/**
	 * Polls isFinishing while the main looper runs, failing after Classroom.await's 10 s limit.
	 */
	private void awaitFinishing(final Activity screen) throws Exception {
		room.await(screen.getClass().getSimpleName() + " closing", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.isFinishing();
			}
		});
	}

	@Test
	public void oldUnauthorizedPcGetsItsPanelAndNewerOperationsAreRefused() throws Exception {
		TeacherControllerActivity panel = login("teacher-pc-old.json");
		GridView grid = (GridView) panel.findViewById(R.id.gv_opt);
		ListAdapter adapter = grid.getAdapter();
		// The old data file gives 13 operations, none of them VIE or LOCK.
		assertEquals(13, adapter.getCount());
		for (int i = 0; i < adapter.getCount(); i++) {
			OptType type = (OptType) adapter.getItem(i);
			assertTrue(type != OptType.VIE && type != OptType.LOCK);
			// A dimmed tile has alpha below 1. It must be dimmed exactly when the operation's use
			// version is 2550.
			boolean dimmed = adapter.getView(i, null, grid).getAlpha() < 1f;
			// 2.5.0 runs nothing that came with 2.5.5
			assertEquals(type.name(), type.getUseVersion() == 2550, dimmed);
		}

		// A dimmed operation only shows the upgrade toast; no screen is started.
		tapOpt(panel, OptType.PROJECTION);
		assertEquals(panel.getString(R.string.upgrade_pc_to_2_5_5), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(room.app).getNextStartedActivity());
		tapOpt(panel, OptType.TIMER);
		assertEquals(panel.getString(R.string.to_be_continue), ShadowToast.getTextOfLatestToast());
		// RANDOM is not dimmed, so it still opens the pick screen; room.next fails if any other
		// screen was started.
		tapOpt(panel, OptType.RANDOM);
		room.next(RandomActivity255.class);
	}

	@Test
	public void noPcAtTheSettingClosesThePanel() throws Exception {
		room = new Classroom("teacher-pc.json");
		// Nothing listens on the port when the app connects, so the panel closes with
		// connect_failed.
		room.pc.stop();
		MobClass.login(room.app);
		TeacherControllerActivity panel = room.next(TeacherControllerActivity.class);
		awaitFinishing(panel);
		assertEquals(panel.getString(R.string.connect_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pcGoingAwayClosesTheScreensItControlsButNotTheProjection() throws Exception {
		TeacherControllerActivity panel = login("teacher-pc.json");
		tapOpt(panel, OptType.RANDOM_GROUP);
		RandomGroupActivity groups = room.next(RandomGroupActivity.class);
		tapOpt(panel, OptType.PROJECTION);
		ProjectionActivity260 projection = room.next(ProjectionActivity260.class);

		room.pc.stop();
		awaitFinishing(panel);
		assertTrue(groups.isFinishing());
		assertFalse(projection.isFinishing());
		assertEquals(panel.getString(R.string.connection_disconnected), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFrameWithAWrongHeadEndsTheLink() throws Exception {
		room = new Classroom("teacher-pc.json");
		room.pc.stop();
		final ServerSocket fakePc = new ServerSocket();
		fakePc.setReuseAddress(true);
		fakePc.bind(new InetSocketAddress("127.0.0.1", AppData.getData().getPcPort()));
		try {
			MobClass.login(room.app);
			TeacherControllerActivity panel = room.next(TeacherControllerActivity.class);
			Socket phone = fakePc.accept();
			InputStream in = phone.getInputStream();
			byte[] login = new byte[10];
			// The app's login frame is read whole, as exactly 10 bytes, and compared through
			// Arrays.toString.
			assertEquals(10, in.read(login));
			assertEquals("[85, -86, 0, 0, 0, 4, 0, 0, 0, 100]", Arrays.toString(login));
			OutputStream out = phone.getOutputStream();
			// The reply keeps the login frame's length and layout but changes its head bytes,
			// which must make the phone drop the link.
			out.write(new byte[]{0x55, 0x55, 0, 0, 0, 4, 0, 0, 0, 101});
			out.flush();
			awaitFinishing(panel);
			assertEquals(panel.getString(R.string.connection_disconnected), ShadowToast.getTextOfLatestToast());
			phone.close();
		} finally {
			// Closed in finally so that a failed assertion does not leave the port bound for the
			// next test.
			fakePc.close();
		}
	}

	@Test
	public void manualStopWaitsForTheTapAndSettingsAreKept() throws Exception {
		TeacherControllerActivity panel = login("teacher-pc.json");
		tapOpt(panel, OptType.RANDOM);
		final RandomActivity255 pick = room.next(RandomActivity255.class);
		// Opens the settings, chooses manual stop, closes the settings, then starts the pick.
		pick.findViewById(R.id.tv_setting).performClick();
		pick.findViewById(R.id.tv_manual_stop).performClick();
		pick.findViewById(R.id.btn_close).performClick();
		pick.findViewById(R.id.tv_start).performClick();
		room.awaitCommand(CommandProtocol.StartPick);
		// The start command must carry stopModel 1 from the manual-stop choice.
		assertEquals("{\"range\":0,\"number\":1,\"stopModel\":1}", room.pc.payload(CommandProtocol.StartPick));
		Thread.sleep(200);
		final RandomPickAnimView anim = (RandomPickAnimView) pick.findViewById(R.id.anim_random);
		// With manual stop the animation keeps running until it is tapped.
		room.await("nothing picked yet", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return anim.isAnimating();
			}
		});

		// Tapping the animation ends the pick: the name shows and StopPick must have reached the
		// PC.
		anim.performClick();
		room.await("the pick", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pick.findViewById(R.id.tv_name).getVisibility() == View.VISIBLE;
			}
		});
		assertTrue(room.pc.commands().contains(CommandProtocol.StopPick));
		// The picked name must be one of the class's keys.
		assertTrue(ClassroomTest.classNames().containsKey(text(pick, R.id.tv_name)));

		// the groups range, kept for the next visit
		pick.findViewById(R.id.tv_setting).performClick();
		// Choosing the groups range and leaving stores online as 2 and keeps stopModel at 1.
		pick.findViewById(R.id.tv_range_group).performClick();
		pick.onBackPressed();
		assertEquals(2, PreferencesUtil.getIntData(room.app, "online"));
		assertEquals(1, PreferencesUtil.getIntData(room.app, "stopModel"));
	}

	@Test
	public void aGroupPickShowsTheGroupsOwnNames() throws Exception {
		// Preferences are set before login, so the pick screen opens with these values: online 2
		// and number 3.
		PreferencesUtil.setIntData(org.robolectric.RuntimeEnvironment.getApplication(), "online", 2);
		PreferencesUtil.setIntData(org.robolectric.RuntimeEnvironment.getApplication(), "number", 3);
		TeacherControllerActivity panel = login("teacher-pc.json");
		tapOpt(panel, OptType.RANDOM);
		final RandomActivity255 pick = room.next(RandomActivity255.class);
		pick.findViewById(R.id.tv_start).performClick();
		room.await("the pick", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pick.findViewById(R.id.layout_value).getVisibility() == View.VISIBLE;
			}
		});
		// isgroup 0: the entries' own names (group names), not names looked up as student ids
		for (int id : new int[]{R.id.tv_value1, R.id.tv_value2, R.id.tv_value3}) {
			// Each of the three values must be a name from the class's values.
			assertTrue(text(pick, id), ClassroomTest.classNames().containsValue(text(pick, id)));
		}
		// Only three slots are filled because number is 3, so the fourth stays gone.
		assertEquals(View.GONE, pick.findViewById(R.id.layout_value4).getVisibility());
	}
}
