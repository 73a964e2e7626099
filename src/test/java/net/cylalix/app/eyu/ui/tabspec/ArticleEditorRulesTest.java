/*
 * Checks the rules of the article editor through helpers inherited from Editor: music preview and
 * selection, the cap on pictures, moving and deleting blocks, what cancel and done store, where
 * edited pictures are saved, and switching to the rich-text editor. Tests launch screens through
 * host, tap views, and read results from activity result intents or from the backend's JSON state,
 * where stored finds a saved article by title. editing builds an editor intent with n picture
 * blocks, and paths extracts the image URLs of blocks. A fixed 360x800 dp screen and native
 * graphics make real layout and drawing available to the checks.
 */
package net.cylalix.app.eyu.ui.tabspec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import edu.whty.net.article.models.Article;
import edu.whty.net.article.widget.crop.CropImageView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.article.AddMusicActivity;
import net.cylalix.app.eyu.ui.article.ArticleDetailActivity;
import net.cylalix.app.eyu.ui.article.EditArticleActivity;
import net.cylalix.app.eyu.ui.article.EditCoverActivity;
import net.cylalix.app.eyu.ui.article.EditImageActivity;
import net.cylalix.app.eyu.ui.article.EditTextActivity;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.article.MusicDBFragment;
import net.cylalix.app.eyu.ui.article.UploadMusicActivity;
import net.cylalix.app.eyu.ui.article.adapter.ArticleTemplateEditAdapter;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/** The article editor's rules: music, blocks, the checks of done, drafts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class ArticleEditorRulesTest extends Editor {

	@Test
	public void aPausedTrackResumesWhereItStoppedWhenTappedAgain() {
		// Empty id and name open the music picker with no current music.
		AddMusicActivity add = music("", "");
		RecyclerView list = library(add);
		// One index expands that category row; two indexes tap a track inside it. Here the second
		// track of the first music category is tapped.
		tapMusic(list, 1);
		tapMusic(list, 1, 1);
		// The player is read by reflection from the library tab's "mediaPlayer" field, so renaming
		// that field breaks this test.
		MediaPlayer player = ReflectionHelpers.getField(tab(add, MusicDBFragment.class), "mediaPlayer");
		waitTrue("playing", () -> player.isPlaying());
		// Letting 3000 ms pass makes the position before the pause at least 3000, which the next
		// assertion relies on.
		host.settle(3000);
		tapMusic(list, 1, 1);
		assertFalse("paused", player.isPlaying());
		// Row text joins the category and its tracks with "|". The tick marks the track picked,
		// and it stays on the paused track.
		assertEquals("轻音乐|晨光|小溪 ✓", shownRows(list).get(1));
		int stopped = player.getCurrentPosition();
		assertTrue(stopped >= 3000);
		tapMusic(list, 1, 1);
		assertTrue("resumed", player.isPlaying());
		// A resumed track must continue from its stopped position, not restart at 0.
		assertTrue("not from the start", player.getCurrentPosition() >= stopped);
	}

	@Test
	public void aSongThatCannotBeOpenedIsNotLeftLoading() {
		// Serves the two fixed songs as MediaStore audio under the "media" authority.
		Robolectric.buildContentProvider(ArticleEditorTest.Songs.class).create("media");
		// The shadow player throws FileNotFoundException when given this path, while playable lets
		// the other song load normally.
		ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/Music/chunxiao.mp3"), new FileNotFoundException());
		playable("/sdcard/Music/jingyesi.mp3");
		UploadMusicActivity upload = host.launch(UploadMusicActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UploadMusicActivity.class));
		ListView songs = (ListView) upload.findViewById(R.id.music_list);
		waitTrue("scanned", () -> songs.getChildCount() == 2);
		songs.performItemClick(songs.getChildAt(0), 0, 0);
		host.settle(200);
		assertEquals("无法播放该音乐", ShadowToast.getTextOfLatestToast());
		// After the failure a toast explains it and the row has no loading label left over.
		assertEquals("春晓|3:05|", shownRows(songs).get(0));
		songs.performItemClick(songs.getChildAt(1), 1, 1);
		host.settle(200);
		assertEquals("静夜思|2:00|播放中", shownRows(songs).get(1));
		// Tapping the failed song again must stop the playing one, leaving both rows without a
		// state label.
		songs.performItemClick(songs.getChildAt(0), 0, 0);
		host.settle(200);
		assertEquals(Arrays.asList("春晓|3:05|", "静夜思|2:00|"), shownRows(songs));
	}

	@Test
	public void noMusicRowStopsThePreviewAndReturnsNoMusic() {
		// The picker starts with m-1 as the current music, so its row shows the tick at first.
		AddMusicActivity add = music("m-1", "晨光");
		RecyclerView list = library(add);
		tapMusic(list, 1);
		assertEquals("轻音乐|晨光 ✓|小溪", shownRows(list).get(1));
		tapMusic(list, 1, 1);
		MediaPlayer player = ReflectionHelpers.getField(tab(add, MusicDBFragment.class), "mediaPlayer");
		waitTrue("playing", () -> player.isPlaying());
		// Row 0 is the no-music entry. Tapping it stops the preview, takes the tick and collapses
		// the categories.
		tapMusic(list, 0);
		assertFalse(player.isPlaying());
		assertEquals(Arrays.asList("不使用背景音乐 ✓", "轻音乐", "钢琴曲"), shownRows(list));
		add.findViewById(R.id.done).performClick();
		host.settle();
		// Done then returns an empty musicId, which stands for no background music.
		assertEquals("", shadowOf(add).getResultIntent().getStringExtra("musicId"));
	}

	@Test
	public void twentyPicturesAtMostAndThePickerOffersWhatIsLeft() {
		host.login("teacher01");
		// editing(14) gives a header at 0, picture blocks at 1 to 14 and the end row at 15, where
		// the insert button is tapped.
		EditArticleActivity edit = host.launch(EditArticleActivity.class, editing(14));
		tap(block(edit, 15, R.id.insert));
		tap(block(edit, 15, R.id.add_image));
		waitTrue("the picker", () -> host.current() instanceof ImagesSelectorActivity);
		// The picker offers 20 minus 14, that is 6, more pictures.
		assertEquals("完成(0/6)", ((TextView) host.current().findViewById(R.id.done)).getText().toString());
		host.current().finish();
		host.settle();

		// With 20 pictures the end row is 21, and adding an image only shows the cap toast without
		// opening the picker.
		edit = host.launch(EditArticleActivity.class, editing(20));
		ShadowToast.reset();
		tap(block(edit, 21, R.id.insert));
		tap(block(edit, 21, R.id.add_image));
		assertEquals("照片最多20张", ShadowToast.getTextOfLatestToast());
		assertTrue(host.current() instanceof EditArticleActivity);
	}

	@Test
	public void blocksMoveUpAndDownAndGoOnlyWhenConfirmed() throws Exception {
		hearItems();
		File red = png("Camera/IMG_1.png", 400, 300, Color.RED, Color.RED);
		File blue = png("Camera/IMG_2.png", 400, 300, Color.BLUE, Color.BLUE);
		File green = png("Camera/IMG_3.png", 400, 300, Color.GREEN, Color.GREEN);
		EditArticleActivity edit = newArticle(red, blue, green);
		List<Article> data = ((ArticleTemplateEditAdapter) ((RecyclerView) edit.findViewById(R.id.recycler_view)).getAdapter()).getData();
		// Blocks 1 to 3 hold red, blue and green after the header at 0. The first block hides its
		// up arrow and the last hides its down arrow.
		assertEquals("the first has no up, the last no down", View.GONE, block(edit, 1, R.id.up_arrow).getVisibility());
		assertEquals(View.GONE, block(edit, 3, R.id.down_arrow).getVisibility());
		// Down on block 1 swaps red and blue. Up on block 3 then lifts green above red, giving
		// blue, green, red.
		tap(block(edit, 1, R.id.down_arrow));
		assertEquals(Arrays.asList(blue.getPath(), red.getPath(), green.getPath()), paths(data));
		tap(block(edit, 3, R.id.up_arrow));
		assertEquals(Arrays.asList(blue.getPath(), green.getPath(), red.getPath()), paths(data));

		tap(block(edit, 2, R.id.delete));
		// Cancel in the confirm dialog keeps all three pictures. Confirm then deletes block 2, the
		// green one.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.cancel));
		assertEquals(3, paths(data).size());
		tap(block(edit, 2, R.id.delete));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
		assertEquals(Arrays.asList(blue.getPath(), red.getPath()), paths(data));

		// the picture's own editor deletes it too (a block without text goes)
		EditImageActivity image = open(block(edit, 2, R.id.image_drawee), EditImageActivity.class);
		assertEquals(red.getPath(), image.getIntent().getStringExtra("path"));
		tap(image.findViewById(R.id.delete));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.settle();
		assertEquals(Arrays.asList(blue.getPath()), paths(data));
	}

	@Test
	public void cancelWithoutSavingStoresNothingAndAnEmptyArticleJustCloses() throws Exception {
		EditArticleActivity edit = newArticle(png("Camera/IMG_1.png", 400, 300, Color.RED, Color.RED));
		int stored = backend.state().getAsJsonObject("me").getAsJsonArray("articles").size();
		tap(edit.findViewById(R.id.cancel));
		// The dialog's cancel button closes the editor without saving, so the backend's article
		// count stays the same.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.cancel));
		assertTrue(edit.isFinishing() || edit.isDestroyed());
		assertEquals(stored, backend.state().getAsJsonObject("me").getAsJsonArray("articles").size());

		edit = host.launch(EditArticleActivity.class, new Intent(RuntimeEnvironment.getApplication(), EditArticleActivity.class));
		Dialog before = ShadowDialog.getLatestDialog();
		tap(edit.findViewById(R.id.cancel));
		// A new, empty editor closes on cancel with no dialog. The latest dialog is still the one
		// captured before the tap.
		assertTrue("no question", ShadowDialog.getLatestDialog() == before);
		assertTrue(edit.isFinishing() || edit.isDestroyed());
	}

	@Test
	public void theMusicAndTheEditedCoverGoWithTheDraft() throws Exception {
		EditArticleActivity edit = newArticle(png("Camera/IMG_1.png", 400, 600, Color.RED, Color.BLUE));
		// Registers the backend's m-1 file with the shadow player so its preview can load.
		playable(backend.base() + "/music/m-1.mp3");
		AddMusicActivity add = open(block(edit, 0, R.id.music_container), AddMusicActivity.class);
		RecyclerView list = library(add);
		tapMusic(list, 1);
		tapMusic(list, 1, 0);
		tap(add.findViewById(R.id.done));
		// The picked track's name appears in the header's music label once done returns.
		assertEquals("晨光", ((TextView) block(edit, 0, R.id.add_music)).getText().toString());
		EditCoverActivity cover = open(block(edit, 0, R.id.edit_cover), EditCoverActivity.class);
		waitTrue("framed", () -> ((ImageView) cover.findViewById(R.id.view_image)).getDrawable() != null);
		tap(cover.findViewById(R.id.done));
		waitTrue("back", () -> host.current() == edit);
		title(edit, "有音乐的花");
		tap(edit.findViewById(R.id.cancel));
		// Confirming the cancel dialog saves a draft, which stored then finds by its title.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
		JsonObject a = stored("有音乐的花");
		assertEquals("m-1", a.get("musicid").getAsString());
		// article_content holds a JSON array of blocks as a string, so it is parsed before block
		// 0's imageUrl is read.
		String picture = new JsonParser().parse(a.get("article_content").getAsString()).getAsJsonArray()
				.get(0).getAsJsonObject().get("imageUrl").getAsString();
		String coverUrl = a.get("cover_image").getAsString();
		assertTrue(coverUrl, coverUrl.startsWith(backend.base() + "/files/"));
		// The framed cover is uploaded as a file of its own, so its URL differs from the first
		// block's picture URL.
		assertTrue("the framed cover is a picture of its own", !coverUrl.equals(picture));
	}

	@Test
	public void aPictureAtAnAddressWithoutExtensionIsSavedInTheAppsFolder() throws Exception {
		JsonObject up = new JsonObject();
		// Adds a base64 PNG upload under this fid to the backend state, so the URL ending in the
		// fid serves a picture whose address has no extension.
		up.addProperty("fid", "700000000099");
		up.addProperty("data", Base64.getEncoder().encodeToString(Files.readAllBytes(png("Camera/web.png", 400, 300, Color.RED, Color.RED).toPath())));
		backend.state().getAsJsonObject("im").getAsJsonArray("uploads").add(up);
		String url = backend.base() + "/files/700000000099";
		EditCoverActivity cover = host.launch(EditCoverActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EditCoverActivity.class).putExtra("cover", url));
		waitTrue("framed", () -> ((ImageView) cover.findViewById(R.id.view_image)).getDrawable() != null);
		tap(cover.findViewById(R.id.done));
		waitTrue("saved", () -> cover.isFinishing());
		File saved = new File(shadowOf(cover).getResultIntent().getStringExtra("cover_path"));
		// getParent has no trailing separator, so one is added before comparing with the app's
		// base path.
		assertEquals(FileUtil.getBasePath(), saved.getParent() + File.separator);

		hearItems();
		EditImageActivity edit = host.launch(EditImageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class).putExtra("path", url));
		// The picture editor must load the same extension-less address and, on done, save its
		// result in the app's base folder too.
		waitTrue("loaded", () -> ArticleEditorTest.shows((CropImageView) edit.findViewById(R.id.crop_image_view), Color.RED));
		tap(edit.findViewById(R.id.done));
		waitTrue("saved", () -> items.size() == 1);
		assertEquals(FileUtil.getBasePath(), new File(items.get(0).path).getParent() + File.separator);
	}

	@Test
	public void switchingToTheRichTextEditorUploadsThePicturesFirst() throws Exception {
		EditArticleActivity edit = newArticle(png("Camera/IMG_1.png", 400, 300, Color.RED, Color.RED));
		// Confirming the switch uploads the local pictures first. The rich-text editor then gets
		// type "post", flag true and content that already holds backend file URLs, and the
		// template editor finishes.
		tap(edit.findViewById(R.id.change_editor));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
		waitTrue("the rich-text editor", () -> host.current() instanceof EditTextActivity);
		Intent intent = host.current().getIntent();
		assertEquals("post", intent.getStringExtra("type"));
		assertTrue(intent.getBooleanExtra("flag", false));
		ArticleDetail detail = intent.getParcelableExtra("article");
		assertTrue(detail.getArticle_content(), detail.getArticle_content().contains(backend.base() + "/files/"));
		assertTrue(edit.isFinishing() || edit.isDestroyed());
	}

	@Test
	public void anEditedArticleAsksToRevertOrSaveAndAnUnchangedOneJustCloses() {
		host.login("teacher01");
		// editing(2) is opened with go_to_preview false.
		EditArticleActivity edit = host.launch(EditArticleActivity.class, editing(2).putExtra("go_to_preview", false));
		Dialog before = ShadowDialog.getLatestDialog();
		tap(edit.findViewById(R.id.cancel));
		// With no changes, cancel finishes the editor without asking anything.
		assertTrue("unchanged: no question", ShadowDialog.getLatestDialog() == before);
		assertTrue(edit.isFinishing() || edit.isDestroyed());

		edit = host.launch(EditArticleActivity.class, editing(2).putExtra("go_to_preview", false));
		title(edit, "改过的题目");
		tap(edit.findViewById(R.id.cancel));
		// After the title has changed, the dialog's cancel button asks whether to revert.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.cancel));
		assertEquals("撤销后文章将回到初始发布状态，确认撤销？", text(ShadowDialog.getLatestDialog().findViewById(R.id.title).getRootView(), R.id.title));
		// Confirming the revert keeps the editor open.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
		assertTrue("kept editing", host.current() == edit);
		tap(edit.findViewById(R.id.cancel));
		ShadowToast.reset();
		// Cancel followed by confirm then saves the changed article as a draft under its new
		// title.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
		assertEquals("保存草稿成功", host.toast());
		assertEquals("draft", stored("改过的题目").get("status").getAsString());
	}

	@Test
	public void blocksAreAddedAndEditedAndDoneSubmitsWithoutPreview() throws Exception {
		File local = png("Camera/IMG_9.png", 400, 300, Color.GREEN, Color.GREEN);
		host.login("teacher01");
		EditArticleActivity edit = host.launch(EditArticleActivity.class, editing(1).putExtra("go_to_preview", false));
		List<Article> data = ((ArticleTemplateEditAdapter) ((RecyclerView) edit.findViewById(R.id.recycler_view)).getAdapter()).getData();
		// editing(1) puts the end row at block 2. The picker's first entry is the local green
		// picture, which is appended after p0.
		tap(block(edit, 2, R.id.insert));
		tap(block(edit, 2, R.id.add_image));
		ImagesSelectorActivity picker = (ImagesSelectorActivity) host.current();
		host.settle(100);
		((RecyclerView) picker.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(0).itemView.performClick();
		tap(picker.findViewById(R.id.done));
		assertEquals(Arrays.asList("http://127.0.0.1/p0.png", local.getPath()), paths(data));
		// The end row has moved to block 3. A text block is added there and filled through text.
		tap(block(edit, 3, R.id.insert));
		tap(block(edit, 3, R.id.add_text));
		text("<p>一</p>");
		// Tapping the text block's card reopens the text editor with its current content, and the
		// new text replaces it in the adapter's data.
		tap(block(edit, 3, R.id.card));
		assertEquals("<p>一</p>", host.current().getIntent().getStringExtra("content"));
		text("<p>二</p>");
		assertEquals("<p>二</p>", data.get(2).getText());

		// With go_to_preview false, done publishes directly. Of the three stored blocks, the local
		// picture gets a backend URL and block 0 keeps its p0 address.
		tap(edit.findViewById(R.id.done));
		JsonObject a = stored("很多图");
		assertEquals("publish", a.get("status").getAsString());
		JsonArray blocks = new JsonParser().parse(a.get("article_content").getAsString()).getAsJsonArray();
		assertEquals(3, blocks.size());
		assertTrue(blocks.get(1).getAsJsonObject().get("imageUrl").getAsString().startsWith(backend.base() + "/files/"));
		assertEquals("<p>二</p>", blocks.get(2).getAsJsonObject().get("text").getAsString());
		waitTrue("the article", () -> host.current() instanceof ArticleDetailActivity);
	}

	/** An article of n picture blocks (on the stand-in) opened for editing. */
	static Intent editing(int n) {
		// Builds a JSON array of n blocks with image URLs p0 to p(n-1) and empty text. For
		// example, n=2 gives a p0 block and a p1 block, and p0 also serves as the cover.
		StringBuilder json = new StringBuilder("[");
		for (int i = 0; i < n; i++) {
			json.append(i == 0 ? "" : ",").append("{\"imageUrl\":\"http://127.0.0.1/p").append(i).append(".png\",\"text\":\"\"}");
		}
		ArticleDetail detail = new ArticleDetail();
		// The empty id and the template type are what the editor receives in the ArticleDetail
		// extra.
		detail.setId("");
		detail.setType("template");
		detail.setTitle("很多图");
		detail.setCover_image("http://127.0.0.1/p0.png");
		detail.setArticle_content(json.append("]").toString());
		return new Intent(RuntimeEnvironment.getApplication(), EditArticleActivity.class).putExtra("article", detail);
	}

	/**
	 * Keeps only non-empty image URLs, in block order, so text blocks drop out. For example,
	 * blocks [p0, a text block, a local picture] give [p0, local path].
	 */
	static List<String> paths(List<Article> blocks) {
		List<String> out = new ArrayList<String>();
		for (Article a : blocks) {
			if (a.getImageUrl() != null && !a.getImageUrl().isEmpty()) {
				out.add(a.getImageUrl());
			}
		}
		return out;
	}

	@Test
	public void aPhoneWithoutMusicSaysSo() {
		UploadMusicActivity upload = host.launch(UploadMusicActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UploadMusicActivity.class));
		// No media provider is built in this test, so the scan finds no songs. The empty message
		// shows and the song list is hidden.
		waitTrue("scanned", () -> host.texts().contains("手机里还没有音乐"));
		assertEquals(android.view.View.GONE, upload.findViewById(R.id.music_list).getVisibility());
	}
}
