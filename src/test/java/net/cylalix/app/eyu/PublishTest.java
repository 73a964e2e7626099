/*
 * Checks, as teacher01, that each of the four entries of the publish sheet opens its own screen,
 * and that a photo taken in the camera reaches the publish screen as a saved, non-empty file. Both
 * tests open entries through publish() of Posts.
 */
package net.cylalix.app.eyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import net.cylalix.app.eyu.ui.app.ClassNotifyCreateActivity;
import net.cylalix.app.eyu.ui.archives.ArchivesPublishActivity;
import net.cylalix.app.eyu.ui.article.EditArticleActivity;
import net.cylalix.app.eyu.ui.tabspec.camero.CameraActivity;
import net.cylalix.app.eyu.ui.work.WorkCreateHomeworkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The "+" sheet of the main screen and the camera, as teacher01 of the data file. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest extends Posts {
	@Test
	public void eachEntryOfThePlusSheetOpensItsScreen() {
		main = host.login("teacher01");
		// Each row pairs the view id of an entry with the activity class it must open.
		for (Object[] entry : new Object[][] {{R.id.tv_wenzhang, EditArticleActivity.class}, {R.id.tv_paishe, CameraActivity.class},
				{R.id.tv_zuoye, WorkCreateHomeworkActivity.class}, {R.id.tv_tongzhi, ClassNotifyCreateActivity.class}}) {
			Activity screen = publish((Integer) entry[0]);
			assertEquals(entry[1], screen.getClass());
			// Finishing the screen and settling puts the main screen back on top before the next
			// entry is tried.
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
		// The camera finishes itself once it hands over. The capturePath extra names the kept
		// photo, which must have a non-zero length.
		assertTrue("the camera is done", camera.isFinishing());
		File photo = new File(host.current().getIntent().getStringExtra("capturePath"));
		assertTrue(photo + " is kept", photo.length() > 0);
	}
}
