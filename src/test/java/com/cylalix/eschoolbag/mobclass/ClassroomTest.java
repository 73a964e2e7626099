/*
 * Drives the teacher app under Robolectric against a Classroom built from teacher-pc.json, and
 * checks both what the screens show and what reached room.pc. Each test logs in through login(),
 * which waits until the class name is filled in. It then taps one panel operation with tapOpt and
 * takes the activity that opens from room.next. Screen changes made after the PC answers are
 * polled with room.await. Assertions on room.pc.commands() and room.pc.payload(...) check the
 * commands the app sent, and classNames() gives the class roster that picked names are checked
 * against.
 */
package com.cylalix.eschoolbag.mobclass;

import static com.cylalix.eschoolbag.mobclass.Classroom.tapOpt;
import static com.cylalix.eschoolbag.mobclass.Classroom.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.MobClass;
import com.cylalix.eschoolbag.mobclass.globle.OptType;
import com.cylalix.eschoolbag.mobclass.projection.ScreenBroadcastService;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.ui.activity.MarkBoardActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.ProjectionActivity260;
import com.cylalix.eschoolbag.mobclass.ui.activity.RandomActivity255;
import com.cylalix.eschoolbag.mobclass.ui.activity.RandomGroupActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.TeacherControllerActivity;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkBoardImageBean;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkFileUtils;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.mobclass.view.LevelSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** The mobile classroom, as a teacher does them with the PC stand-in running. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomTest {
	/**
	 * A fresh Classroom for each test: setUp builds it and tearDown closes it, so no test starts
	 * from another test's room.
	 */
	private Classroom room;

	@Before
	public void setUp() throws Exception {
		room = new Classroom("teacher-pc.json");
	}

	@After
	public void tearDown() {
		room.close();
	}

	/** As the login screen and the home tab do. */
	private TeacherControllerActivity login() throws Exception {
		// room.next hands back the TeacherControllerActivity that login started. The await then
		// holds the test until tv_class_name is non-empty, so later assertions never read a panel
		// whose class is not yet known.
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

	@Test
	public void panelListsTheOperationsOfTheClassState() throws Exception {
		TeacherControllerActivity panel = login();
		assertEquals("三年级二班", text(panel, R.id.tv_class_name));
		GridView grid = (GridView) panel.findViewById(R.id.gv_opt);
		// logged in and authorized on a 2.6.0 PC: the full panel, every operation usable
		assertEquals(20, grid.getAdapter().getCount());
		// getView with a null convertView inflates a fresh cell, so its name and alpha can be read
		// without the grid being laid out; the alpha is compared with zero tolerance.
		View first = grid.getAdapter().getView(0, null, grid);
		assertEquals("拍照", text(first, R.id.tv_name));
		assertEquals(1f, first.getAlpha(), 0f);
		// Equality, not contains: opening the panel must have sent the login command and nothing
		// else.
		assertEquals(Arrays.asList(CommandProtocol.Login), room.pc.commands());
	}

	@Test
	public void randomPickOfTwoShowsTwoNamesOfTheClass() throws Exception {
		tapOpt(login(), OptType.RANDOM);
		final RandomActivity255 pick = room.next(RandomActivity255.class);
		// tv_setting opens the pick settings. The ACTION_DOWN at a third of the seek bar's width
		// picks the level that the StartPick payload below shows as number 2. btn_close then
		// closes the settings and tv_start starts the pick.
		pick.findViewById(R.id.tv_setting).performClick();
		LevelSeekBar seekBar = (LevelSeekBar) pick.findViewById(R.id.level_seekbar);
		long now = SystemClock.uptimeMillis();
		seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, seekBar.getWidth() / 3f, 1, 0));
		pick.findViewById(R.id.btn_close).performClick();
		pick.findViewById(R.id.tv_start).performClick();

		// The names appear only after the PC answers, so the test polls until layout_value is
		// visible rather than asserting at once.
		room.await("the pick", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pick.findViewById(R.id.layout_value).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("{\"range\":0,\"number\":2,\"stopModel\":0}", room.pc.payload(CommandProtocol.StartPick));
		String name1 = text(pick, R.id.tv_value1);
		String name2 = text(pick, R.id.tv_value2);
		// Both names must be in the roster and must differ, and the third slot stays GONE because
		// only two were asked for.
		assertNotNull(classNames().get(name1));
		assertNotNull(classNames().get(name2));
		assertNotEquals(name1, name2);
		assertEquals(View.GONE, pick.findViewById(R.id.layout_value3).getVisibility());

		// Leaving the screen must send ClosePickPerson; waiting for it keeps tearDown from closing
		// the room before the command goes out.
		pick.onBackPressed();
		room.awaitCommand(CommandProtocol.ClosePickPerson);
	}

	@Test
	public void randomGroupsFillTheGrid() throws Exception {
		tapOpt(login(), OptType.RANDOM_GROUP);
		final RandomGroupActivity groups = room.next(RandomGroupActivity.class);
		// The grid is read only once room reports command 554, and by then it holds four cells.
		room.awaitCommand(554);
		GridView grid = (GridView) groups.findViewById(R.id.gv_random);
		assertEquals(4, grid.getAdapter().getCount());

		// tv_random being enabled again is taken as the end of every group's pick. Each cell's
		// tv_group_name must then equal the roster's group for the name in its tv_name; for
		// example, a student whose gName is G must sit in a cell labelled G.
		groups.findViewById(R.id.tv_random).performClick();
		room.await("every group's pick", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return groups.findViewById(R.id.tv_random).isEnabled();
			}
		});
		Map<String, String> names = classNames();
		for (int i = 0; i < 4; i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			assertEquals(text(cell, R.id.tv_group_name), names.get(text(cell, R.id.tv_name)));
		}
		// Leaving the groups screen must be followed by command 557 before the test ends.
		groups.onBackPressed();
		room.awaitCommand(557);
	}

	@Test
	public void projectionStartAndStopReachThePc() throws Exception {
		tapOpt(login(), OptType.PROJECTION);
		final ProjectionActivity260 projection = room.next(ProjectionActivity260.class);
		// High quality is chosen before start, so the later checks can find it kept in
		// ScreenBroadcastService.isHighBitrate and in the PROJECTION_QUALITY preference.
		projection.findViewById(R.id.tv_quality_high).performClick();
		projection.findViewById(R.id.tv_start).performClick();
		// the system's screen-capture consent: granted
		Intent consent = shadowOf(projection).getNextStartedActivityForResult().intent;
		// Feeding RESULT_OK back through the shadow is what lets the activity go on and start the
		// service.
		shadowOf(projection).receiveResult(consent, Activity.RESULT_OK, new Intent());
		// the service the app starts with its 700 is up before the PC's answer is broadcast
		Robolectric.buildService(ScreenBroadcastService.class).create();
		// Idling the main looper for a second lets the start request be recorded; the next started
		// service must be ScreenBroadcastService.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent service = shadowOf(room.app).getNextStartedService();
		assertEquals(ScreenBroadcastService.class.getName(), service.getComponent().getClassName());

		// tv_tips switching to the in_projection text marks the PC's answer. Only then are the
		// payload of command 700, isRecordOn and the end label of tv_start checked.
		room.await("the stream at the PC", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(projection, R.id.tv_tips).equals(projection.getString(R.string.in_projection));
			}
		});
		assertEquals("{\"width\":1440,\"height\":900,\"scale\":1}", room.pc.payload(700));
		assertTrue(ScreenBroadcastService.isRecordOn);
		assertEquals(projection.getString(R.string.end_projection), text(projection, R.id.tv_start));
		// the quality chosen is kept, and cannot change while projecting
		projection.findViewById(R.id.tv_quality_low).performClick();
		// Choosing low quality while projecting only shows a toast: the flag and the saved
		// preference both stay true.
		assertEquals(projection.getString(R.string.please_stopprojection_before_switch), ShadowToast.getTextOfLatestToast());
		assertTrue(ScreenBroadcastService.isHighBitrate);
		assertTrue(PreferencesUtil.getBooleanData(room.app, "PROJECTION_QUALITY"));

		// A second tap on tv_start ends the projection. The test waits for command 701, idles the
		// looper so the main thread can clear isRecordOn, and expects the activity to be
		// finishing.
		projection.findViewById(R.id.tv_start).performClick();
		room.awaitCommand(701);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ScreenBroadcastService.isRecordOn);
		assertTrue(projection.isFinishing());
	}

	@Test
	public void boardImagesLandAsFilesAndShow() throws Exception {
		tapOpt(login(), OptType.MARK);
		final MarkBoardActivity board = room.next(MarkBoardActivity.class);
		// tv_tips showing board_resource is the sign that both board images were received.
		room.await("both boards", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(board, R.id.tv_tips).equals(board.getString(R.string.board_resource));
			}
		});
		GridView grid = (GridView) board.findViewById(R.id.gv_image);
		assertEquals(2, grid.getAdapter().getCount());
		// Each item carries the MD5 name under which MarkFileUtils stores its board. The stored
		// file must be as long as board1.png or board2.png for that index, and its cell must show
		// a BitmapDrawable.
		for (int i = 0; i < 2; i++) {
			String md5 = ((MarkBoardImageBean) grid.getAdapter().getItem(i)).getBoardMD5();
			File sent = new File(getClass().getResource("/mobclass/board" + (i + 1) + ".png").toURI());
			assertEquals(sent.length(), MarkFileUtils.getFileByName(md5).length());
			ImageView image = (ImageView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.iv_image);
			assertTrue(image.getDrawable() instanceof BitmapDrawable);
		}
		// Only presence is checked, so other commands sent alongside OpenMarkBoard do not fail the
		// test.
		assertTrue(room.pc.commands().contains(CommandProtocol.OpenMarkBoard));
	}

	/** name -> group name, from the stand-in's data file. */
	static Map<String, String> classNames() {
		// Keyed by name, so if two students share a name, the group of the last one read is kept.
		Map<String, String> names = new HashMap<>();
		for (ClassHeartBeatStudentBean s : AppData.getData().getCurrentClassStudents()) {
			names.put(s.getName(), s.getgName());
		}
		return names;
	}
}
