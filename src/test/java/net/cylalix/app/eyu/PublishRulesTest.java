/*
 * Tests which entries the main screen's publish sheet offers a logged-in user, and what happens
 * when an entry cannot go on. A parent is offered only the shooting entry, and a tap beside it
 * closes the sheet. A teacher without a class gets a tip dialog and stays on the main screen. A
 * refused camera permission shows a toast. A recorded video is uploaded to the backend before the
 * publish screen opens; if the upload fails, the camera screen stays open. Every test logs in
 * through host first, because sheet() clicks on main, and calls host.settle() after each click so
 * the queued work has run before the assertions.
 */
package net.cylalix.app.eyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;

import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.archives.ArchivesPublishActivity;
import net.cylalix.app.eyu.ui.tabspec.AddPopWindowUtils;
import net.cylalix.app.eyu.ui.tabspec.camero.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The rules of the "+" sheet and the camera. */
@RunWith(RobolectricTestRunner.class)
public class PublishRulesTest extends Posts {
	/**
	 * Clicks the publish tab, lets the looper run, and returns the most recently shown dialog. It
	 * needs main to be set by a login first. If the click shows no dialog, an earlier dialog, or
	 * none, is returned instead.
	 */
	private Dialog sheet() {
		main.findViewById(R.id.tab_publish).performClick();
		host.settle();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void aParentIsOfferedNoHomeworkOrNotice() {
		main = host.login("parent01");
		Dialog sheet = sheet();
		// isOpen is a static flag, so the test reads it without holding a reference to the sheet.
		// It must be true while the sheet is up and false after the outside tap.
		assertTrue(AddPopWindowUtils.isOpen);
		assertEquals(View.GONE, sheet.findViewById(R.id.tv_zuoye).getVisibility());
		assertEquals(View.GONE, sheet.findViewById(R.id.tv_tongzhi).getVisibility());
		assertEquals(View.VISIBLE, sheet.findViewById(R.id.tv_paishe).getVisibility());
		// a tap beside the entries closes it
		((View) sheet.findViewById(R.id.tv_paishe).getParent()).performClick();
		host.settle();
		assertFalse(AddPopWindowUtils.isOpen);
	}

	@Test
	public void aTeacherWithoutAClassIsToldSo() {
		// Empties the class id of account p1001 and sets that user's level to 0 in the backend
		// state before logging in. p1001 is the person id that teacher01's uploads carry, as the
		// video test shows.
		backend.find("accounts", "personid", "p1001").addProperty("classid", "");
		backend.state().getAsJsonObject("home").getAsJsonObject("users").getAsJsonObject("p1001").addProperty("level", 0);
		main = host.login("teacher01");
		sheet().findViewById(R.id.tv_tongzhi).performClick();
		host.settle();
		Dialog tip = ShadowDialog.getLatestDialog();
		// The failure message is the list of texts on screen. A buttonLeft view marks the tip
		// dialog as distinct from the sheet.
		assertTrue(host.texts().toString(), tip.isShowing() && tip.findViewById(R.id.buttonLeft) != null);
		assertTrue(host.current() instanceof MainActivity);
		tip.findViewById(R.id.buttonLeft).performClick();
		assertFalse(tip.isShowing());
	}

	@Test
	public void aRefusedCameraSaysSo() {
		main = host.login("teacher01");
		// Permission requests are denied from here on. The toast history is reset so that the
		// latest toast comes from this tap.
		host.grantPermissions(false);
		ShadowToast.reset();
		sheet().findViewById(R.id.tv_paishe).performClick();
		host.settle();
		assertEquals("请允许使用相机", ShadowToast.getTextOfLatestToast());
		assertTrue(host.current() instanceof MainActivity);
	}

	@Test
	public void aRecordedVideoIsUploadedBeforeThePublishScreen() {
		main = host.login("teacher01");
		publish(R.id.tv_paishe);
		find("拍照").performLongClick();
		// A long click records a video. The wait is up to 10000 ms because the upload runs before
		// the publish screen is started.
		assertTrue(host.waitFor(() -> host.current() instanceof ArchivesPublishActivity, 10000));
		Intent shot = host.current().getIntent();
		// Links the publish screen's intent to the backend record through resourceId. The record
		// must carry the owner, the URL passed on as fid, and the same file name as the local
		// video.
		JsonObject stored = backend.find("cloudFiles", "resourceId", shot.getStringExtra("resourceId"));
		assertEquals("p1001", stored.get("personid").getAsString());
		assertEquals(stored.get("resourceUrl").getAsString(), shot.getStringExtra("fid"));
		assertEquals(new File(shot.getStringExtra("videoPath")).getName(), stored.get("file").getAsString());
		assertTrue("the first frame", new File(shot.getStringExtra("capturePath")).length() > 0);
	}

	@Test
	public void aVideoThatCannotBeUploadedStaysToBeShotAgain() {
		main = host.login("teacher01");
		Activity camera = publish(R.id.tv_paishe);
		// With the backend stopped the upload cannot succeed. The test expects the failure toast
		// and the very same camera activity still on top.
		backend.stop();
		find("拍照").performLongClick();
		assertEquals("上传失败，请稍后再试~", host.toast());
		assertTrue(host.current() == camera);
		tap("返回");
		host.settle();
		assertTrue(host.current() instanceof MainActivity);
	}
}
