/*
 * Walks teacher01 through the resources screen end to end, each test opening it with Netdisk's
 * open() and then checking the backend's records through stored() and gateway(). The flows cover
 * the two tabs and paging, a folder's life from creation to deletion, uploads through the pickers,
 * collecting and previewing, a signature the gateway refuses, and the smaller dialogs and buttons.
 * write makes the files the pickers list and is shared with ResourcesRulesTest.
 */
package net.cylalix.app.eyu.recast.module.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cylalix.eschoolbag.mobclass.ui.activity.TeacherControllerActivity;
import com.google.gson.JsonObject;
import com.MobClass;

import net.cylalix.app.eyu.AppHost;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** What the resources screen does, as teacher01. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest extends Netdisk {

	@Test
	public void tabsSwitchBetweenTheDiskAndTheBureausResources() {
		open();
		assertEquals(Arrays.asList("教案", "第一单元课件", "课堂实录"), titles(0));
		assertEquals(R.drawable.type_folder, icon(0, "教案"));
		assertEquals(R.drawable.icon_work_extra_ppt, icon(0, "第一单元课件"));
		assertEquals(R.drawable.icon_work_extra_video, icon(0, "课堂实录"));
		click(R.id.tab_right);
		assertEquals(1, main.viewPager.getCurrentItem());
		assertEquals(View.VISIBLE, main.tabRightLine.getVisibility());
		assertEquals(View.INVISIBLE, main.tabLeftLine.getVisibility());
		assertTrue(shows(1, "三年级数学上册 第一单元 时分秒"));
		// The bureau page shows ten resources plus the 加载更多 row at index 10; tapping that row adds
		// one more row, twelve in all.
		assertEquals(11, titles(1).size());
		assertEquals("加载更多", titles(1).get(10));
		assertEquals(R.drawable.icon_work_extra_audio, icon(1, "古诗两首 朗读示范"));
		tap(1, "加载更多");
		assertTrue(shows(1, "数学思维训练 课件包"));
		assertEquals(12, titles(1).size());
		click(R.id.tab_left);
		assertEquals(0, main.viewPager.getCurrentItem());
		assertEquals(View.VISIBLE, main.tabLeftLine.getVisibility());
	}

	@Test
	public void aFolderIsCreatedRenamedMovedIntoAndDeleted() {
		open();
		click(R.id.btn_upload);
		click(R.id.addtores3);
		((EditText) screen.findViewById(R.id.et_folder_name)).setText("期中复习");
		click(R.id.btn_create_folder);
		assertTrue(shows(0, "期中复习"));
		// The new folder is stored under the root c-p1001 because the screen is at the disk's
		// root; its catalogId is kept to follow it through rename, move and delete.
		JsonObject folder = stored("catalogs", "catalogName", "期中复习");
		assertEquals("c-p1001", folder.get("parentId").getAsString());
		String id = folder.get("catalogId").getAsString();

		act(0, "期中复习", "重命名");
		// The rename dialog's view is the EditText itself, so the new name is typed straight into
		// it.
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(rename).getView()).setText("期末复习");
		rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(shows(0, "期末复习"));
		assertEquals("期末复习", stored("catalogs", "catalogId", id).get("catalogName").getAsString());

		// Move targets are offered as paths in a list dialog; moving 第一单元课件 sets the catalogId of
		// r-0001 to the new folder.
		act(0, "第一单元课件", "移动到…");
		pick("我的网盘 / 期末复习");
		assertTrue(gone(0, "第一单元课件"));
		assertEquals(id, stored("resources", "resId", "r-0001").get("catalogId").getAsString());
		tap(0, "期末复习");
		assertTrue(shows(0, "第一单元课件"));
		assertEquals(Arrays.asList("第一单元课件"), titles(0));
		assertTrue(host.texts().contains("我的网盘 / 期末复习"));

		// Tapping the path bar returns to the root; deleting the folder there also removes the
		// resource moved into it.
		screen.findViewById(R.id.res_path).performClick();
		assertTrue(shows(0, "期末复习"));
		act(0, "期末复习", "删除");
		assertTrue(gone(0, "期末复习"));
		assertNull(stored("catalogs", "catalogId", id));
		assertNull(stored("resources", "resId", "r-0001"));
	}

	@Test
	public void aPictureAndAVideoAreUploadedThroughThePickers() throws Exception {
		// One image and one video in DCIM/Camera, so each picker lists exactly the one file that
		// upload asserts.
		File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		write(new File(camera, "IMG_0001.jpg"));
		write(new File(camera, "VID_0001.mp4"));
		open();
		click(R.id.btn_upload);
		click(R.id.addtores1);
		click(R.id.layout_pic_extra);
		upload("IMG_0001.jpg");
		assertTrue(shows(0, "IMG_0001"));
		assertEquals(R.drawable.icon_work_extra_image, icon(0, "IMG_0001"));
		JsonObject picture = stored("resources", "title", "IMG_0001");
		assertEquals("c-p1001", picture.get("catalogId").getAsString());
		// The image is stored with format FMT02 (the video below with FMT04), and its file URL
		// points under the backend's /cloud/file/.
		assertEquals("FMT02", picture.get("format").getAsString());
		assertTrue(picture.get("fileUrl").getAsString().startsWith(backend.base() + "/cloud/file/"));

		click(R.id.btn_upload);
		click(R.id.addtores2);
		upload("VID_0001.mp4");
		assertTrue(shows(0, "VID_0001"));
		assertEquals("FMT04", stored("resources", "title", "VID_0001").get("format").getAsString());
		// The upload count includes both uploads.
		assertEquals("2", main.tvUploadCount.getText().toString());
		// the page may list the video before the app has the gateway's answer
		host.waitFor(new AppHost.Condition() {
			@Override
			public boolean holds() {
				// Index 1 of the second entry is its status; the upload list below expects 已上传 for
				// both, which can only hold after this one leaves 上传中.
				return !ResourceUploads.uploads.get(1)[1].equals("上传中");
			}
		}, 5000);
		click(R.id.btn_upload_listarray);
		// Each item of the upload list is the file name, two spaces, then its status.
		assertEquals("[IMG_0001.jpg  已上传, VID_0001.mp4  已上传]",
				Arrays.toString(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
	}

	@Test
	public void aResourceIsCollectedAndPreviewed() {
		open();
		// A row counts as tagged when its text carries exactly one ImageSpan, which is what
		// addCollectTag adds.
		assertFalse(tagged(0, "课堂实录"));
		ShadowToast.reset();
		act(0, "课堂实录", "收藏");
		assertEquals("收藏成功", host.toast());
		assertTrue(tagged(0, "课堂实录"));
		assertEquals("p1001", stored("collects", "resId", "r-0002").get("userId").getAsString());
		tap(0, "课堂实录");
		assertTrue(host.waitFor(new AppHost.Condition() {
			@Override
			public boolean holds() {
				return host.current() instanceof X5BrowserActivity;
			}
		}, 10000));
		// Previewing opens X5BrowserActivity on the backend's play URL for the resource id.
		assertEquals(backend.base() + "/netdisk/play/r-0002", host.current().getIntent().getStringExtra("url"));
		host.current().finish();
		host.settle();
		click(R.id.tab_right);
		assertTrue(shows(1, "古诗两首 朗读示范"));
		// Bureau rows are tagged by the user's collects as well: one row here is tagged and
		// another is not.
		assertTrue(tagged(1, "古诗两首 朗读示范"));
		assertFalse(tagged(1, "长方形和正方形 微课"));
	}

	@Test
	public void aWrongSignatureIsRefusedAndTheScreenSaysSo() {
		// Giving the gateway an appSecret other than the app's makes it refuse the screen's first
		// request, and the screen shows the error both as a toast and in its text.
		gateway().addProperty("appSecret", "another-key");
		ShadowToast.reset();
		// Launched directly rather than through open(), which would wait for disk rows that never
		// come.
		screen = host.launch(net.cylalix.app.eyu.ui.tabspec.ResourcesMainActivity.class);
		assertEquals("签名错误", host.toast());
		assertTrue(host.texts().contains("签名错误"));
	}

	@Test
	public void theDialogsTheUploadListTheClassroomAndBack() {
		open();
		click(R.id.btn_upload);
		assertTrue(host.texts().containsAll(Arrays.asList("新建资源", "上传图片", "上传视频", "新建文件夹", "取消")));
		click(R.id.addtores1);
		// The tip names the current folder: just 我的网盘 at the root, and the full path 我的网盘 / 教案
		// inside 教案, as notes3 shows below.
		assertEquals("上传到：我的网盘", main.tvFileSourceTip.getText().toString());
		assertTrue(host.texts().containsAll(Arrays.asList("手机相册", "QQ图片")));
		assertFalse(host.texts().contains("新建资源"));
		click(R.id.btn_close2);
		assertEquals(View.GONE, main.layoutNewResource.getVisibility());
		tap(0, "教案");
		assertTrue(shows(0, "教学设计"));
		click(R.id.btn_upload);
		click(R.id.addtores3);
		assertEquals("新建到：我的网盘 / 教案", main.notes3.getText().toString());
		// A tap on layout_new_resource itself hides it, just as btn_close2 did above.
		click(R.id.layout_new_resource);
		assertEquals(View.GONE, main.layoutNewResource.getVisibility());

		// With no uploads the count is hidden, and the list button shows a message instead of
		// items.
		assertEquals(View.GONE, main.tvUploadCount.getVisibility());
		click(R.id.btn_upload_listarray);
		assertEquals("暂无上传", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		screen.findViewById(R.id.btn_enter_classroom).performClick();
		// Entering the classroom starts TeacherControllerActivity; the MobClass connection is
		// closed before going back.
		Intent panel = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TeacherControllerActivity.class.getName(), panel.getComponent().getClassName());
		MobClass.closeConnect(RuntimeEnvironment.getApplication());
		host.settle();

		// The left title button finishes the resources screen.
		click(R.id.leftBtn);
		assertTrue(screen.isFinishing());
	}

	/** Picks the one file the picker lists and uploads it. */
	private void upload(String file) {
		ResourcePickActivity picker = (ResourcePickActivity) host.current();
		ListView files = (ListView) picker.findViewById(R.id.pick_list);
		// The picker must be the current activity and must list exactly the named file before it
		// is checked and uploaded.
		assertEquals(1, files.getCount());
		assertEquals(file, files.getItemAtPosition(0));
		files.performItemClick(null, 0, 0);
		picker.findViewById(R.id.pick_upload).performClick();
		host.settle();
	}

	private boolean tagged(int page, String title) {
		CharSequence text = rows(page).get(row(page, title)).getText();
		// A plain String, or Spanned text with more or fewer than one ImageSpan, counts as
		// untagged.
		return text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length == 1;
	}

	static void write(File file) throws Exception {
		// Creates any missing parent folders, then writes four bytes; an existing file is
		// overwritten.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] {1, 2, 3, 4});
		out.close();
	}
}
