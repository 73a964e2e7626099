package net.cylalix.app.eyu;

import android.app.Activity;

import net.cylalix.app.eyu.ui.LaunchActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): mvn -B test -Dtest=StartExample. It plays the host: it starts the
 * stand-in servers of stubs/ (the backend), Robolectric creates the application, the launcher
 * screen starts, its permission requests are granted, every screen the app asks for is started
 * and the clock runs; then it prints the screen on top with its texts, and draws it to
 * target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@After
	public void tearDown() {
		AppHost.reset();
	}

	@Test
	public void start() throws Exception {
		AppHost.backend();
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
