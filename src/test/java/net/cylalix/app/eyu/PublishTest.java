package net.cylalix.app.eyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.app.ClassNotifyCreateActivity;
import net.cylalix.app.eyu.ui.archives.ArchivesPublishActivity;
import net.cylalix.app.eyu.ui.tabspec.camero.CameraActivity;
import net.cylalix.app.eyu.ui.work.WorkCreateHomeworkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The "+" sheet of the main screen and the camera, as teacher01 of the data file. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest extends Posts {
	@Test
	public void eachEntryOfThePlusSheetOpensItsScreen() {
		main = host.login("teacher01");
		// the article editor joins the build with the article issue: its start is read, not followed
		main.findViewById(R.id.tab_publish).performClick();
		host.settle();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_wenzhang).performClick();
		assertEquals(MainActivity.ARTICLE_EDITOR, shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getComponent().getClassName());
		for (Object[] entry : new Object[][] {{R.id.tv_paishe, CameraActivity.class},
				{R.id.tv_zuoye, WorkCreateHomeworkActivity.class}, {R.id.tv_tongzhi, ClassNotifyCreateActivity.class}}) {
			Activity screen = publish((Integer) entry[0]);
			assertEquals(entry[1], screen.getClass());
			screen.finish();
			host.settle();
		}
	}

	@Test
	public void aShotPhotoReachesThePublishScreen() {
		main = host.login("teacher01");
		Activity camera = publish(R.id.tv_paishe);
		tap("拍照");
		assertTrue(host.waitFor(() -> host.current() instanceof ArchivesPublishActivity, 5000));
		assertTrue("the camera is done", camera.isFinishing());
		File photo = new File(host.current().getIntent().getStringExtra("capturePath"));
		assertTrue(photo + " is kept", photo.length() > 0);
	}
}
