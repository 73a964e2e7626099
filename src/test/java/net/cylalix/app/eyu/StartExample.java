package net.cylalix.app.eyu;

import android.app.Activity;

import com.cylalix.eschoolbag.mobclass.AppData;

import net.cylalix.app.eyu.ui.LaunchActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import teacherpc.TeacherPc;

import java.io.File;

/**
 * The start command (README): mvn -B test -Dtest=StartExample. It plays the host: it starts the
 * stand-in servers of stubs/ (the backend, the IM server, the teacher's PC), Robolectric creates the application, the launcher
 * screen starts, its permission requests are granted, every screen the app asks for is started
 * and the clock runs; then it prints the screen on top with its texts, and draws it to
 * target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
	private TeacherPc pc;

	@After
	public void tearDown() {
		pc.stop();
		AppHost.reset();
	}

	@Test
	public void start() throws Exception {
		AppHost.backend();
		AppHost.im();
		pc = new TeacherPc(new File(getClass().getResource("/mobclass/teacher-pc.json").toURI()));
		pc.start(AppData.getData().getPcPort());
		AppHost host = new AppHost();
		host.launch(LaunchActivity.class);
		host.settle(5000);
		for (Activity a : host.started) {
			System.out.println("started: " + a.getClass().getName());
		}
		Activity top = host.current();
		System.out.println("resumed: " + top.getClass().getName());
		for (String t : host.texts()) {
			System.out.println("  text: " + t);
		}
		File png = host.screenshot(top.getClass().getSimpleName());
		System.out.println("screen: " + png.getPath());
	}
}
