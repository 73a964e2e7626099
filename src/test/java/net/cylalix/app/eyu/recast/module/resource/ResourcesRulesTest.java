/*
 * Checks, as the teacher01 that Netdisk logs in, the rules beneath the resources screen rather
 * than its flows. These are the file-type icons and collect tag, what the RetrofitClient's OkHttp
 * client adds to each request, the pick activities and their nine-file limit, the messages for
 * refused actions, the classify filter and the folder a page keeps across a restart. Request
 * checks go through post, which makes the backend answer POST /echo with the headers, query and
 * body it received, so the assertions read what actually went out.
 */
package net.cylalix.app.eyu.recast.module.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.cylalix.app.eyu.AppHost;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.recast.http.RetrofitClient;
import net.cylalix.app.eyu.ui.tabspec.ResourcesMainActivity;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

/**
 * The rules under the resources screen, as teacher01: the type icons and collect tag of
 * Resources, HeaderInterceptor's headers, token, signature and body rewrite (through the app's
 * RetrofitClient), the pickers, and the refusals the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesRulesTest extends Netdisk {
	/**
	 * Media type for the JSON bodies; the interceptor sends them with a ;charset=UTF-8 content
	 * type and extra fields merged in, as the first request test shows.
	 */
	private static final MediaType JSON = MediaType.parse("application/json");

	@Test
	public void typeIconsAndTheCollectTag() {
		// Pairs of input type and expected icon suffix: case does not matter (DOCX, Xls, AVI),
		// jpeg and image share one icon, and anything else, including a leading dot, a whole file
		// name or null, falls back to other.
		String[][] icons = {{"DOCX", "doc"}, {"pptx", "ppt"}, {"Xls", "xls"}, {"mp3", "audio"}, {"AVI", "video"},
				{"pdf", "pdf"}, {"jpeg", "image"}, {"image", "image"}, {"txt", "txt"}, {"html", "html"},
				{"tir", "courseware"}, {"url", "link"}, {"zip", "other"}, {".pdf", "other"}, {"a.pdf", "other"}, {null, "other"}};
		Context app = RuntimeEnvironment.getApplication();
		for (String[] i : icons) {
			// The expected id is looked up by name, icon_work_extra_ plus the suffix, so renaming
			// a drawable breaks this check; the input type serves as the assertion message.
			assertEquals(i[0], app.getResources().getIdentifier("icon_work_extra_" + i[1], "drawable", app.getPackageName()),
					Resources.getResourceIcon(i[0]));
		}
		// addCollectTag appends two spaces and puts an ImageSpan on the last one: "Math" becomes 6
		// chars, and the span runs from 5 to 6.
		Spanned tagged = (Spanned) Resources.addCollectTag(app, "Math");
		assertEquals("Math  ", tagged.toString());
		ImageSpan tag = tagged.getSpans(0, 6, ImageSpan.class)[0];
		assertEquals(5, tagged.getSpanStart(tag));
		assertEquals(6, tagged.getSpanEnd(tag));
	}

	@Test
	public void theInterceptorAddsTheCommonHeadersAndFieldsToAJsonBody() throws Exception {
		// The body carries only userId, and the four common fields must appear both as headers and
		// inside the rewritten JSON.
		JsonObject seen = post("/echo", RequestBody.create(JSON, "{\"userId\":\"p1001\"}"));
		for (String h : new String[] {"platformCode", "loginPlatformCode"}) {
			assertEquals("330621", seen.get(h).getAsString());
		}
		assertEquals("1", seen.get("src").getAsString());
		assertEquals("1", seen.get("version").getAsString());
		assertTrue("no signature off the gateway", seen.get("Signature").isJsonNull());
		// With no p1001_space_token stored yet, the query still gets access_token, with an empty
		// value.
		assertEquals("access_token=", seen.get("query").getAsString());
		assertEquals("application/json;charset=UTF-8", seen.get("Content-Type").getAsString());
		JsonObject body = new JsonParser().parse(seen.get("body").getAsString()).getAsJsonObject();
		assertEquals("p1001", body.get("userId").getAsString());
		assertEquals("330621", body.get("platformCode").getAsString());
		assertEquals("330621", body.get("loginPlatformCode").getAsString());
		assertEquals("1", body.get("src").getAsString());
		assertEquals("1", body.get("version").getAsString());

		// no platform kept for the account: the default one
		EyuPreference.I().putString("teacher01_platformCode", "");
		// Once teacher01_platformCode is blanked, the platform code falls back to 330000 instead
		// of 330621.
		assertEquals("330000", post("/echo", RequestBody.create(JSON, "{}")).get("platformCode").getAsString());
	}

	@Test
	public void aFormBodyStaysAndTheTokenJoinsTheQueryOnce() throws Exception {
		// The token is kept under the user id plus _space_token; p1001 is teacher01's user id, as
		// the userId of the stored collects shows.
		EyuPreference.I().putString("p1001_space_token", "tok");
		JsonObject seen = post("/echo?page=2", new FormBody.Builder().add("a", "1").build());
		// A form body passes through unchanged, unlike the JSON body above, and keeps its
		// urlencoded content type.
		assertEquals("a=1", seen.get("body").getAsString());
		assertTrue(seen.get("Content-Type").getAsString().startsWith("application/x-www-form-urlencoded"));
		// The token is appended after the parameters already in the URL.
		assertEquals("page=2&access_token=tok", seen.get("query").getAsString());
		// When the URL already has an access_token, that one is kept and no second one is added.
		assertEquals("access_token=mine", post("/echo?access_token=mine", RequestBody.create(JSON, "{}"))
				.get("query").getAsString());
		// the gateway checks the signature over the path with the token the interceptor added
		JsonObject disk = post("/cms-gateway/personalDisk", RequestBody.create(JSON, "{\"userId\":\"p1001\"}"));
		// A success code here means the Signature header matched what the gateway expects;
		// aWrongSignatureIsRefusedAndTheScreenSaysSo covers the refused case.
		assertEquals("000000", disk.get("code").getAsString());
	}

	@Test
	public void pickersAnswerTheirActionsWithTheirKindOfFilesUpToTheLimit() throws Exception {
		// Each of the four intent actions must resolve through the manifest to
		// ResourcePickActivity.
		for (String a : new String[] {"MULTIPLE_PICK_TO_RESOURCES", "VIDEO_PICK_TO_RESOURCES",
				"MULTIPLE_PICK_TO_RESOURCES_NET_DISK", "VIDEO_PICK_TO_RESOURCES_NET_DISK"}) {
			Intent intent = new Intent("net.cylalix.app.eyu.ACTION_" + a + "_JIAXIAOBANG");
			assertEquals(ResourcePickActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
					.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
		}
		// Ten PNGs and one MP4 in the QQ images folder, so the video picker should list only the
		// MP4 and the gallery only the ten images.
		File qq = new File(Environment.getExternalStorageDirectory(), "tencent/QQ_Images");
		for (int i = 1; i <= 10; i++) {
			ResourcesTest.write(new File(qq, "qq" + i + ".png"));
		}
		ResourcesTest.write(new File(qq, "clip.mp4"));
		Resources.openVideoChooseFromNetdiskRes(host.current(), "p1001", "c-p1001");
		host.settle();
		assertEquals(1, ((ListView) host.current().findViewById(R.id.pick_list)).getCount());
		host.current().finish();
		Resources.openCustomGalleryFromNetdiskRes(host.current(), "p1001", "c-p1001");
		host.settle();
		ListView files = (ListView) host.current().findViewById(R.id.pick_list);
		assertEquals(10, files.getCount());
		// All ten are clicked: the tenth is refused with the limit toast, so nine stay checked and
		// position 9 stays unchecked.
		for (int i = 0; i < 10; i++) {
			files.performItemClick(null, i, i);
		}
		assertEquals("最多选择9个", ShadowToast.getTextOfLatestToast());
		assertEquals(9, files.getCheckedItemCount());
		assertTrue(!files.isItemChecked(9));
	}

	@Test
	public void refusalsShowTheirReason() throws Exception {
		open();
		ShadowToast.reset();
		// An empty folder name is refused with a prompt.
		main.pages[0].createFolder("");
		assertEquals("请输入文件夹名称", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		click(R.id.btn_upload);
		// addtores3 opens the new-folder form; 教案 already exists at the root, so creation is
		// refused and the list keeps its three rows.
		click(R.id.addtores3);
		((EditText) screen.findViewById(R.id.et_folder_name)).setText("教案");
		click(R.id.btn_create_folder);
		assertEquals("文件夹已存在", host.toast());
		assertEquals(Arrays.asList("教案", "第一单元课件", "课堂实录"), titles(0));

		// a folder deleted meanwhile: the upload into it fails and the list says so
		ResourcesTest.write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "a.jpg"));
		// c-gone names no folder on the backend, so the picker still accepts the file and the
		// failure shows only in ResourceUploads.
		Resources.openCustomGalleryFromNetdiskRes(screen, "p1001", "c-gone");
		host.settle();
		ListView files = (ListView) host.current().findViewById(R.id.pick_list);
		files.performItemClick(null, 0, 0);
		host.current().findViewById(R.id.pick_upload).performClick();
		assertTrue(host.waitFor(new AppHost.Condition() {
			@Override
			public boolean holds() {
				// Each ResourceUploads entry is an array whose index 1 holds the status text; this
				// upload is entry 0 because Netdisk's tearDown clears the list.
				return ResourceUploads.uploads.get(0)[1].equals("上传失败");
			}
		}, 10000));
		// The upload count still includes the failed upload, and nothing titled a was stored.
		assertEquals("1", main.tvUploadCount.getText().toString());
		assertNull(stored("resources", "title", "a"));
	}

	@Test
	public void theClassifyMenuFiltersThePage() {
		open();
		// Filtering the disk page to 视频 drops the ppt row 第一单元课件 but keeps the folder 教案 and the
		// video 课堂实录.
		click(R.id.btn_classify);
		pick("视频");
		assertTrue(gone(0, "第一单元课件"));
		assertEquals(Arrays.asList("教案", "课堂实录"), titles(0));
		// The filter applies per page: the right page first loads unfiltered with its 加载更多 row,
		// and filtering it to 图片 removes that row too.
		click(R.id.tab_right);
		assertTrue(shows(1, "加载更多"));
		click(R.id.btn_classify);
		pick("图片");
		assertTrue(gone(1, "加载更多"));
		assertEquals(Arrays.asList("校园植物图集"), titles(1));
	}

	@Test
	public void thePagesOutliveARestartOfTheScreen() {
		// Built directly through Robolectric so recreate() runs a full destroy-and-create cycle;
		// the fragment is looked up again afterwards because the old reference belonged to the
		// destroyed instance.
		ActivityController<ResourcesMainActivity> restarted = Robolectric.buildActivity(ResourcesMainActivity.class).setup();
		restarted.recreate();
		main = (ResourcesMainFragment) restarted.get().getSupportFragmentManager().findFragmentById(R.id.resources_main);
		// c-p1001 is the disk's root folder id, the parentId that a folder created at the root
		// gets, and the recreated page must return to it.
		assertTrue(host.waitFor(() -> "c-p1001".equals(main.pages[0].folderId()), 10000));
		restarted.pause().stop().destroy();
	}

	/** Posts through the app's RetrofitClient (with its interceptors) to the stand-in; its answer. */
	private JsonObject post(String path, RequestBody body) throws Exception {
		// The echo route copies six headers, the raw query and the raw body into a JSON answer; a
		// header that is absent comes back as JSON null, which the Signature check relies on.
		backend.route("POST /echo", call -> {
			JsonObject o = new JsonObject();
			for (String h : new String[] {"platformCode", "loginPlatformCode", "src", "version", "Signature", "Content-Type"}) {
				o.addProperty(h, call.headers.getFirst(h));
			}
			o.addProperty("query", call.query);
			o.addProperty("body", call.body);
			return o;
		});
		// Takes the private client of the RetrofitClient singleton by reflection, so these
		// requests pass through the app's own interceptors while going to any URL of the backend.
		OkHttpClient client = ReflectionHelpers.getField(RetrofitClient.getInstanse(), "client");
		String answer = client.newCall(new Request.Builder().url(backend.base() + path).post(body).build())
				.execute().body().string();
		return new JsonParser().parse(answer).getAsJsonObject();
	}
}
