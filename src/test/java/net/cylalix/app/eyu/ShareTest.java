/*
 * Drives the app's sharing paths against the local backend and IM server that AppHost provides.
 * Covered paths are a file picked or sent to the app and shared to a group, a net-disk resource
 * shared to contacts and groups, and the third-party sheet through ShareSDK. Every test starts
 * logged in as teacher01, and AppHost.reset() runs after it. Helpers write files under
 * FileUtil.BASEPATH/picked, open the groups screen with share extras, tap dialog views by their
 * label, and set the active network. The results are then read back from the IM server's kept
 * messages, the backend's JSON state, the local message table and the toasts.
 */
package net.cylalix.app.eyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.google.gson.JsonObject;

import edu.whty.net.article.models.OperateItem;

import im.ImServer;

import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.db.MessageDao;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.im.protobuf.Message.UserMsg;
import net.cylalix.app.eyu.ui.LaunchActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.contact.GroupActivity;
import net.cylalix.app.eyu.ui.contact.share.ShareBean;
import net.cylalix.app.eyu.ui.contact.share.ShareUtils;
import net.cylalix.app.eyu.ui.message.ChatActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.EduTools;
import net.cylalix.app.eyu.utils.FileUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.BackendServer;

/**
 * Sharing with the stand-ins: files to groups and contacts go through the backend (upload,
 * net disk) and arrive on the IM stand-in; third-party shares go to the ShareSDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
	/**
	 * JUnit makes a new instance for each test, so host and its started list begin empty in every
	 * test.
	 */
	private final AppHost host = new AppHost();
	private BackendServer backend;
	private ImServer im;

	@Before
	public void setUp() throws Exception {
		// Both servers are taken from AppHost before login; the tests later read their state
		// directly.
		backend = AppHost.backend();
		im = AppHost.im();
		host.login("teacher01");
	}

	@After
	public void tearDown() {
		// Runs after every test, passing or failing, so no state carries over to the next test.
		AppHost.reset();
	}

	/** A file picked on the phone: a copy of the test resource. */
	static String pick(String resource, String name) throws Exception {
		// Files.copy without options fails if the target exists, so a name can be picked only once
		// while that file remains in picked.
		File dir = new File(FileUtil.BASEPATH, "picked");
		dir.mkdirs();
		File file = new File(dir, name);
		Files.copy(ShareTest.class.getResourceAsStream(resource), file.toPath());
		return file.getPath();
	}

	/**
	 * Unlike pick, a FileOutputStream truncates an existing file. The text is written as UTF-8, so
	 * for example "教学计划" (4 characters) becomes 12 bytes.
	 */
	static String write(String name, String text) throws Exception {
		File dir = new File(FileUtil.BASEPATH, "picked");
		dir.mkdirs();
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return file.getPath();
	}

	/**
	 * Puts the share extras, shareType 1 and the file path under fileUri, on an intent that
	 * GroupsTest.openGroups uses to open the groups screen.
	 */
	static GroupActivity shareScreen(AppHost host, String path) {
		Intent extras = new Intent();
		extras.putExtra("shareType", 1);
		extras.putExtra("fileUri", path);
		return GroupsTest.openGroups(host, extras);
	}

	/** Taps the view of the dialog showing the text. */
	static void click(AppHost host, Dialog dialog, String text) {
		// Searches the whole window's decor view, so any label in the dialog can be found. A
		// missing label fails the test with that label in the message.
		View v = find(dialog.getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no " + text + " on the dialog");
		}
		v.performClick();
		host.settle();
	}

	/**
	 * Depth-first search in child order; the first match wins. A matching TextView that is not
	 * clickable returns only its direct parent.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v.isClickable() ? v : (View) v.getParent();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Sets the active network, through the ConnectivityManager shadow, to a connected mobile
	 * network. On mobile data the document share below asks a further question, answered with
	 * 继续上传.
	 */
	private void onMobileData() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The messages kept on the IM stand-in for the group or person, once there are n. */
	private List<UserMsg> arrived(final String toId, final int n) {
		// Polls for up to 10000 ms until at least n messages are kept for toId. The list is
		// returned even if the wait timed out, so callers assert the size themselves.
		host.waitFor(new AppHost.Condition() {
			@Override
			public boolean holds() {
				return im.messages(toId).size() >= n;
			}
		}, 10000);
		return im.messages(toId);
	}

	/**
	 * Counts ChatActivity instances among all activities started during the test, finished or not.
	 * This shows whether a share opened the chat more than once.
	 */
	private int chatsOpened() {
		int n = 0;
		for (Activity a : host.started) {
			n += a instanceof ChatActivity ? 1 : 0;
		}
		return n;
	}

	@Test
	public void anImageSharedToAGroupArrivesInItsMessagesOnTheImServer() throws Exception {
		GroupActivity screen = shareScreen(host, pick("/mobclass/board1.png", "board.png"));
		GroupsTest.tap(host, (ListView) screen.findViewById(R.id.pinsectionlistview), "三年级(1)班");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.title)).getText().toString().equals("分享给三年级(1)班"));
		click(host, dialog, "发送");
		List<UserMsg> got = arrived("g-cls-301", 1);
		assertEquals(1, got.size());
		UserMsg image = got.get(0);
		assertEquals(2, image.getType());
		assertEquals("p1001", image.getFromId());
		// The image content is three comma-separated parts: the URL under the backend's /files/,
		// the width and the height. For example, "<base>/files/x,800,600" splits into 3 parts.
		String[] content = image.getContent().split(",");
		assertTrue(content[0], content[0].startsWith(backend.base() + "/files/"));
		assertTrue("its width and height", Integer.parseInt(content[1]) > 0 && Integer.parseInt(content[2]) > 0);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(host.current() instanceof ChatActivity);
		assertEquals("the chat opens once", 1, chatsOpened());
		// The query for type 2 uses unique(), which fails if more than one such message was
		// stored; the local copy must match the sent content.
		Message stored = EyuApplication.I.getDaoSession().getMessageDao().queryBuilder()
				.where(MessageDao.Properties.Type.eq(2)).unique();
		assertEquals(image.getContent(), stored.getContent());
		assertEquals(1, stored.getImgSendSuccess());
	}

	@Test
	public void aPictureSentToTheAppIsOfferedOnceToTheGroupsAndArrivesInTheOnePicked() throws Exception {
		// as an earlier start of this version left it: the guide seen, the caches cleared
		PreferencesUtil.setStringData(EyuApplication.I, EduTools.getVersionName(EyuApplication.I), "1");
		// The stored version code equals the current one, so this launch is not taken as an
		// upgrade, unlike in StartupTest's anUpgradeLogsTheUserOut.
		EyuPreference.I().putInt("versionCode", EduTools.getVersionCode(EyuApplication.I));
		host.launch(LaunchActivity.class);
		// 8000 ms covers the splash wait before the main screen.
		host.settle(8000);
		assertTrue("without a shared file: the main screen", host.current() instanceof MainActivity);
		// a picture of the gallery, sent from there
		ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues picture = new ContentValues();
		picture.put(MediaStore.Images.Media.DISPLAY_NAME, "sent.png");
		// The picture is put into the media store and its bytes are written through the content
		// URI, so the app reads it as a gallery item.
		Uri uri = media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
		try (OutputStream out = media.openOutputStream(uri)) {
			out.write(Files.readAllBytes(new File(pick("/mobclass/board1.png", "sent.png")).toPath()));
		}
		// The second launch carries ACTION_SEND. The test expects exactly one groups screen, and
		// the shared_image_path preference removed once the picture has been offered.
		host.launch(LaunchActivity.class, new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri));
		host.settle(8000);
		assertTrue(host.current() instanceof GroupActivity);
		assertEquals("the only groups screen", 1, host.started.stream().filter(a -> a instanceof GroupActivity).count());
		assertNull("offered once", EyuPreference.I().getString("shared_image_path", null));
		assertTrue(GroupsTest.shows(host, "三年级(1)班"));
		GroupsTest.tap(host, (ListView) host.current().findViewById(R.id.pinsectionlistview), "三年级(1)班");
		click(host, ShadowDialog.getLatestDialog(), "发送");
		assertEquals(2, arrived("g-cls-301", 1).get(0).getType());
	}

	@Test
	public void aDocumentSharedToAGroupFromTheSearchArrivesInItsMessagesOnTheImServer() throws Exception {
		onMobileData();
		// The .pdf name decides the fileType of pdf checked below; the content is only text.
		GroupActivity screen = shareScreen(host, write("report.pdf", "%PDF-1.4 期中考试安排"));
		screen.findViewById(R.id.message_search_RelativeLayout).performClick();
		host.settle(500);
		// The search opens as a PopupWindow, found as the application's latest one. Typing into it
		// filters its list before the tap.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.search)).setText("三年级");
		host.settle();
		GroupsTest.tap(host, (ListView) popup.findViewById(R.id.pinnedListView), "三年级(1)班");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("report.pdf", ((TextView) dialog.findViewById(R.id.fileName)).getText().toString());
		((EditText) dialog.findViewById(R.id.et_content)).setText("请查收");
		click(host, dialog, "发送");
		click(host, ShadowDialog.getLatestDialog(), "继续上传");
		// The file message comes first and the leave message second, so two messages must arrive
		// for the group.
		List<UserMsg> got = arrived("g-cls-301", 2);
		assertEquals(2, got.size());
		JSONObject file = new JSONObject(got.get(0).getContent());
		assertEquals(82, got.get(0).getType());
		// The first upload in the backend's im state supplies the fid. The download URL is the
		// base plus /files/, the fid and the extension; for example, fid abc gives
		// <base>/files/abc.pdf.
		JsonObject upload = backend.state().getAsJsonObject("im").getAsJsonArray("uploads").get(0).getAsJsonObject();
		assertEquals("report.pdf", file.getString("fileName"));
		assertEquals("pdf", file.getString("fileType"));
		assertEquals(upload.get("fid").getAsString(), file.getString("fileFid"));
		assertEquals("res-1", file.getString("reSourceId"));
		assertEquals(backend.base() + "/files/" + upload.get("fid").getAsString() + ".pdf", file.getString("fileDownUrl"));
		assertEquals("请查收", got.get(1).getContent());
		// A local copy is kept under the resources path, named by the resource id plus the
		// extension: res-1.pdf.
		assertTrue("kept on the phone", new File(FileUtil.getResourcesFilePath(), "res-1.pdf").exists());
		assertEquals("the chat opens once", 1, chatsOpened());
	}

	@Test
	public void aNetDiskResourceSharedToContactsArrivesForEach() {
		// The groups screen, opened without extras, only serves as the context for ShareUtils.
		GroupActivity screen = GroupsTest.openGroups(host, new Intent());
		ResourcesBean bean = new ResourcesBean();
		bean.setTitle("教案.doc");
		bean.setFileExt("doc");
		// 2048 bytes are shown as 2.00KB in des2, because 2048 / 1024 = 2.00.
		bean.setFileLength(2048);
		bean.setResId("res-7");
		bean.setFid("700000000099");
		List<Contact> to = new ArrayList<Contact>();
		for (String[] p : new String[][] {{"p2001", "李强"}, {"p1002", "陈校长"}}) {
			Contact c = new Contact();
			c.setPersonId(p[0]);
			c.setName(p[1]);
			to.add(c);
		}
		// This overload takes a string, the contacts, the user read from app storage under
		// eyu.user, and the resource. The dialog title joins the names with 、.
		ShareUtils.getInstance(screen, "", to, (JyUser) EyuApplication.I.readObject("eyu.user"), bean)
				.showResourceShareDialog(bean);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("分享给李强、陈校长", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		assertEquals("2.00KB", ((TextView) dialog.findViewById(R.id.des2)).getText().toString());
		click(host, dialog, "发送");
		// Each contact gets a message of its own that names the resource.
		for (String id : Arrays.asList("p2001", "p1002")) {
			List<UserMsg> got = arrived(id, 1);
			assertEquals(82, got.get(0).getType());
			assertTrue(got.get(0).getContent().contains("教案.doc"));
		}
	}

	@Test
	public void aNetDiskResourceSharedToAContactAndAGroupCarriesTheLeaveMessageToBoth() {
		GroupActivity screen = GroupsTest.openGroups(host, new Intent());
		ResourcesBean bean = new ResourcesBean();
		bean.setTitle("教案.doc");
		bean.setFileExt("doc");
		bean.setResId("res-7");
		Contact parent = new Contact();
		parent.setPersonId("p2001");
		parent.setName("李强");
		Contact group = new Contact();
		group.setPersonId("g-cls-301");
		group.setName("三年级(1)班");
		// This overload takes the contacts and the groups as separate lists. Both the contact and
		// the group must get the file and then the leave message, two messages each.
		ShareUtils.getInstance(screen, Arrays.asList(parent), Arrays.asList(group), bean,
				(JyUser) EyuApplication.I.readObject("eyu.user")).showResourceShareDialog(bean);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_content)).setText("请查收");
		click(host, dialog, "发送");
		for (String id : Arrays.asList("g-cls-301", "p2001")) {
			List<UserMsg> got = arrived(id, 2);
			assertEquals(id, 2, got.size());
			assertEquals(82, got.get(0).getType());
			assertEquals("请查收", got.get(1).getContent());
		}
	}

	@Test
	public void theThirdPartySheetSharesThroughShareSdkAndCreditsThePoints() {
		GroupActivity screen = GroupsTest.openGroups(host, new Intent());
		ShareBean bean = new ShareBean();
		bean.title = "开学通知";
		bean.content = "9月1日正式开学";
		bean.articleUrl = backend.base() + "/page/ad-01";
		final List<String> clicked = new ArrayList<String>();
		// Records the label of each tapped entry, both platform entries and the extra item.
		ShareUtils.ShareDialogListener listener = new ShareUtils.ShareDialogListener() {
			@Override
			public void click(String s) {
				clicked.add(s);
			}
		};
		List<OperateItem> extra = Arrays.asList(new OperateItem("收藏", R.drawable.icon_work_extra_link));
		new ShareUtils(screen).share(extra, listener, bean, 1);
		click(host, ShadowDialog.getLatestDialog(), "QQ");
		// Each ShareSDK platform here keeps its share parameters in shared; the last entry is the
		// share just made.
		final Platform qq = ShareSDK.getPlatform(QQ.NAME);
		assertTrue(host.waitFor(new AppHost.Condition() {
			@Override
			public boolean holds() {
				return "发送成功".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 10000));
		Platform.ShareParams sent = qq.shared.get(qq.shared.size() - 1);
		assertEquals("开学通知", sent.getTitle());
		assertEquals(bean.articleUrl, sent.getTitleUrl());
		assertEquals(Platform.SHARE_WEBPAGE, sent.getShareType());
		assertEquals(Arrays.asList("QQ"), clicked);
		// The points reach the backend's points array asynchronously, so the test waits for the
		// code JF000356 to appear there.
		assertTrue("the article points", host.waitFor(new AppHost.Condition() {
			@Override
			public boolean holds() {
				return backend.state().getAsJsonArray("points").toString().contains("JF000356");
			}
		}, 10000));
		// A second sheet is opened. Tapping the extra item only reaches the listener, which now
		// holds both labels in tap order.
		new ShareUtils(screen).share(extra, listener, bean, 1);
		click(host, ShadowDialog.getLatestDialog(), "收藏");
		assertEquals(Arrays.asList("QQ", "收藏"), clicked);
	}

	/** Shares the file to 三年级(1)班 from the groups screen, on Wi-Fi. */
	private void shareToTheClass(String path) {
		GroupActivity screen = shareScreen(host, path);
		GroupsTest.tap(host, (ListView) screen.findViewById(R.id.pinsectionlistview), "三年级(1)班");
		click(host, ShadowDialog.getLatestDialog(), "发送");
	}

	private void onWifi(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	@Test
	public void theSameFileSharedAgainIsNotUploadedAgain() throws Exception {
		// On Wi-Fi the single 发送 tap of shareToTheClass is all the test does, unlike the
		// mobile-data path above.
		onWifi(true);
		String path = write("plan.doc", "教学计划");
		shareToTheClass(path);
		arrived("g-cls-301", 1);
		shareToTheClass(path);
		List<UserMsg> got = arrived("g-cls-301", 2);
		// The second message repeats the first one's content, and the backend holds only one
		// upload.
		assertEquals(got.get(0).getContent(), got.get(1).getContent());
		assertEquals("one upload", 1, backend.state().getAsJsonObject("im").getAsJsonArray("uploads").size());
	}

	@Test
	public void offlineNothingIsUploaded() throws Exception {
		// A null active network leaves the app with no connection. The share must stop with the
		// toast and leave the uploads empty.
		onWifi(false);
		shareToTheClass(write("plan.doc", "教学计划"));
		assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
		assertEquals(0, backend.state().getAsJsonObject("im").getAsJsonArray("uploads").size());
	}

	@Test
	public void withoutThePlatformsAppNothingIsShared() {
		GroupActivity screen = GroupsTest.openGroups(host, new Intent());
		Platform qzone = ShareSDK.getPlatform(cn.sharesdk.tencent.qzone.QZone.NAME);
		// The platform now reports its client as not valid. The finally block restores it so a
		// failed assertion does not leave it false.
		qzone.setClientValid(false);
		try {
			// The extra items and the listener may both be null for a plain platform sheet.
			new ShareUtils(screen).share(null, null, new ShareBean(), 1);
			click(host, ShadowDialog.getLatestDialog(), "QQ空间");
			assertEquals("请先安装客户端", ShadowToast.getTextOfLatestToast());
			assertTrue(qzone.shared.isEmpty());
		} finally {
			qzone.setClientValid(true);
		}
	}

	@Test
	public void weChatGetsTheImageDownloadedAndASpreadIsRecorded() {
		GroupActivity screen = GroupsTest.openGroups(host, new Intent());
		ShareBean bean = new ShareBean();
		bean.title = "开学通知";
		bean.imgUrl = backend.base() + "/img/logo.png";
		bean.resId = "res-3";
		bean.platformCode = "330621";
		final Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		// Shares made before are counted, so the new share is found at index before.
		final int before = wechat.shared.size();
		new ShareUtils(screen).share(null, null, bean, 2);
		click(host, ShadowDialog.getLatestDialog(), "微信");
		assertTrue(host.waitFor(new AppHost.Condition() {
			@Override
			public boolean holds() {
				// Waits until exactly one spread record is kept by the backend.
				return backend.state().getAsJsonObject("im").getAsJsonArray("spreadPoints").size() == 1;
			}
		}, 10000));
		// The image path given to WeChat must be an existing local file, so imgUrl was downloaded
		// before the share.
		String image = wechat.shared.get(before).getImagePath();
		assertTrue(image, new File(image).isFile());
		assertEquals("res-3", backend.state().getAsJsonObject("im").getAsJsonArray("spreadPoints").get(0)
				.getAsJsonObject().get("resId").getAsString());
	}
}
