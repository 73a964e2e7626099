/*
 * Exercises the article editor's screens under Robolectric with native graphics: framing and
 * saving a cover, turning, cropping, replacing or deleting a block picture, browsing and
 * previewing music, and publishing or drafting an article, including the checks run by done.
 * Pictures are generated PNGs whose colours let a pixel tell which part is shown. Songs answers
 * media queries with two fixed songs. Results come from activity result intents, from the items
 * gathered after hearItems, and from the backend's JSON through stored. The static shows and shown
 * helpers read the bitmap a view currently displays.
 */
package net.cylalix.app.eyu.ui.tabspec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import edu.whty.net.article.widget.LongImageView;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.article.AddMusicActivity;
import net.cylalix.app.eyu.ui.article.ArticleDetailActivity;
import net.cylalix.app.eyu.ui.article.ArticlePreviewActivity;
import net.cylalix.app.eyu.ui.article.ArticleSettingActivity;
import net.cylalix.app.eyu.ui.article.EditArticleActivity;
import net.cylalix.app.eyu.ui.article.HarvestActivity;
import net.cylalix.app.eyu.ui.article.EditCoverActivity;
import net.cylalix.app.eyu.ui.article.EditImageActivity;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.article.MyMusicFragment;
import net.cylalix.app.eyu.ui.article.SelectCoverActivity;
import net.cylalix.app.eyu.ui.article.UploadMusicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The article editor: cover, block image, music, the block editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class ArticleEditorTest extends Editor {

	@Test
	public void coverIsFramedInThePictureChangedAndSaved() throws Exception {
		File tall = png("Camera/tall.png", 300, 1000, Color.RED, Color.BLUE);
		File wide = png("Camera/wide.png", 800, 600, Color.GREEN, Color.GREEN);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditCoverActivity.class)
				.putExtra("cover", wide.getPath())
				.putStringArrayListExtra("imagePaths", new ArrayList<String>(Arrays.asList(wide.getPath(), tall.getPath())));
		EditCoverActivity cover = host.launch(EditCoverActivity.class, intent);
		ImageView preview = (ImageView) cover.findViewById(R.id.view_image);
		// The preview first frames the wide cover, which is green throughout.
		waitTrue("framed", () -> preview.getDrawable() != null && middle(shown(preview)) == Color.GREEN);

		SelectCoverActivity select = open(cover.findViewById(R.id.change_cover), SelectCoverActivity.class);
		RecyclerView grid = (RecyclerView) select.findViewById(R.id.recycler);
		host.settle(100);
		// The cover chooser offers exactly the two paths passed in imagePaths.
		assertEquals("the article's pictures", 2, grid.getAdapter().getItemCount());
		grid.findViewHolderForAdapterPosition(1).itemView.performClick();
		host.settle();
		waitTrue("the new cover, its top framed", () -> middle(shown(preview)) == Color.RED);
		LongImageView image = (LongImageView) cover.findViewById(R.id.image);
		// The long view keeps the picked picture's 300:1000 ratio, so its height is width * 10 /
		// 3. For example, a width of 300 gives a height of 1000.
		assertEquals("as high as the picture", image.getWidth() * 10 / 3, image.getHeight());
		Bitmap screen = decode(host.screenshot("EditCoverActivity").getPath());
		// In the screenshot, x 240 falls inside the picture while x 1 falls on its white frame.
		assertEquals("the picture on screen", Color.RED, screen.getPixel(240, 300));
		assertEquals("its frame", Color.WHITE, screen.getPixel(1, 300));

		// The frame is 4:3, so its height is three quarters of the view width. For example, a
		// width of 400 gives 300.
		int frame = image.getWidth() * 3 / 4;
		// A drag that starts inside the frame moves the frame down, so the bottom row of the
		// preview reaches the blue part.
		drag(image, 10, frame / 2, 10, frame * 2);
		Bitmap framed = shown(preview);
		assertEquals("the frame is dragged down", Color.BLUE, framed.getPixel(0, framed.getHeight() - 1));
		assertEquals(Color.RED, middle(framed));
		ScrollView scroll = (ScrollView) image.getParent();
		// A drag that starts outside the frame scrolls the enclosing ScrollView instead of moving
		// the frame.
		drag(image, 10, frame, 10, 0);
		assertTrue("a swipe off the frame scrolls", scroll.getScrollY() > frame / 2);
		drag(image, 10, frame * 2, 10, frame * 4);
		assertEquals("the bottom is framed", Color.BLUE, middle(shown(preview)));

		cover.findViewById(R.id.done).performClick();
		waitTrue("saved", () -> cover.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cover).getResultCode());
		String path = shadowOf(cover).getResultIntent().getStringExtra("cover_path");
		assertTrue(path, path.endsWith(".png"));
		Bitmap saved = decode(path);
		// The saved cover keeps the 4:3 frame, for example 400 by 300.
		assertEquals("a 4:3 frame", saved.getWidth() * 3 / 4, saved.getHeight());
		assertEquals(Color.BLUE, middle(saved));
		// The saved path is recorded in EyuApplication.tempFilePath.
		assertTrue("a temporary file", EyuApplication.tempFilePath.contains(path));
	}

	@Test
	public void blockImageIsTurnedCroppedChangedOrDeleted() throws Exception {
		hearItems();
		File wide = png("Camera/wide.png", 300, 200, Color.RED, Color.BLUE);
		EditImageActivity edit = host.launch(EditImageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class).putExtra("path", wide.getPath()));
		edu.whty.net.article.widget.crop.CropImageView first = (edu.whty.net.article.widget.crop.CropImageView) edit.findViewById(R.id.crop_image_view);
		// Loading is confirmed through the crop view's cropped image, with shows treating a
		// missing picture as not ready.
		waitTrue("loaded", () -> shows(first, Color.BLUE));
		edit.findViewById(R.id.rotate).performClick();
		edit.findViewById(R.id.crop).performClick();
		host.settle(100);
		View overlay = ((edu.whty.net.article.widget.crop.CropImageView) edit.findViewById(R.id.crop_image_view)).getCropOverlayView();
		assertEquals(View.VISIBLE, overlay.getVisibility());
		// The overlay's top edge is dragged from y=1 down to 60% of its height.
		drag(overlay, overlay.getWidth() / 2, 1, overlay.getWidth() / 2, overlay.getHeight() * 0.6f);
		edit.findViewById(R.id.done).performClick();
		waitTrue("saved", () -> items.size() == 1);
		// State 1 marks a saved item, and state 0 marks a deleted one further down.
		assertEquals(1, items.get(0).state);
		Bitmap saved = decode(items.get(0).path);
		assertEquals("turned: the left half is on top, then cut off", Color.BLUE, middle(saved));
		// Turning the 300x200 picture gives 200x300. The crop keeps the full width of 200 and 120
		// of the 300 rows.
		assertEquals(200, saved.getWidth());
		assertEquals(120, saved.getHeight());

		File other = png("Camera/other.png", 300, 200, Color.GREEN, Color.GREEN);
		// Moving the modification time a minute ahead makes this the newest picture, which the
		// test expects at grid position 0.
		other.setLastModified(System.currentTimeMillis() + 60000);
		edit = host.launch(EditImageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class).putExtra("path", wide.getPath()));
		ImagesSelectorActivity picker = open(edit.findViewById(R.id.change), ImagesSelectorActivity.class);
		RecyclerView grid = (RecyclerView) picker.findViewById(R.id.recycler);
		host.settle(100);
		grid.findViewHolderForAdapterPosition(0).itemView.performClick();
		picker.findViewById(R.id.done).performClick();
		host.settle();
		edu.whty.net.article.widget.crop.CropImageView crop = (edu.whty.net.article.widget.crop.CropImageView) edit.findViewById(R.id.crop_image_view);
		waitTrue("the picture picked is loaded", () -> shows(crop, Color.GREEN));
		edit.findViewById(R.id.done).performClick();
		waitTrue("saved", () -> items.size() == 2);
		assertEquals("the picture picked", Color.GREEN, middle(decode(items.get(1).path)));

		edit = host.launch(EditImageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class).putExtra("path", wide.getPath()));
		edit.findViewById(R.id.delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.settle();
		assertTrue(edit.isFinishing() || edit.isDestroyed());
		assertEquals(3, items.size());
		assertEquals("deleted", 0, items.get(2).state);
	}

	@Test
	public void musicLibraryShowsTheCategoriesPlaysATrackAndReturnsThePick() throws Exception {
		// m-3 is the article's current music, so opening its category shows the tick on that
		// track.
		AddMusicActivity add = music("m-3", "月光");
		RecyclerView list = library(add);
		assertEquals(Arrays.asList("不使用背景音乐", "轻音乐", "钢琴曲"), shownRows(list));
		tapMusic(list, 2);
		assertEquals("the article's music is ticked", "钢琴曲|月光 ✓", shownRows(list).get(2));
		tapMusic(list, 1);
		// Expanding one category collapses the one opened before it.
		assertEquals(Arrays.asList("不使用背景音乐", "轻音乐|晨光|小溪", "钢琴曲"), shownRows(list));
		tapMusic(list, 1, 0);
		// Tapping the first track both plays it and moves the tick to it. Done then returns its id
		// and name.
		waitTrue("playing", () -> shownRows(list).get(1).equals("轻音乐|晨光 播放中 ✓|小溪"));
		add.findViewById(R.id.done).performClick();
		host.settle();
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		assertEquals("m-1", shadowOf(add).getResultIntent().getStringExtra("musicId"));
		assertEquals("晨光", shadowOf(add).getResultIntent().getStringExtra("musicName"));
	}

	@Test
	public void myMusicIsEmptyAndOpensThePhonesMusicWhichPlaysAndPauses() throws Exception {
		AddMusicActivity add = music("", "");
		// Clicking the tab layout switches to the user's own music, which starts empty.
		add.findViewById(R.id.tab_layout).performClick();
		host.settle(100);
		MyMusicFragment mine = tab(add, MyMusicFragment.class);
		assertEquals("还没有上传音乐", text(mine.getView(), R.id.tip));
		// The provider is registered under the "media" authority so the phone scan reads Songs.
		// playable lets both paths load in the shadow player.
		Robolectric.buildContentProvider(Songs.class).create("media");
		playable("/sdcard/Music/chunxiao.mp3");
		playable("/sdcard/Music/jingyesi.mp3");
		UploadMusicActivity upload = open(mine.getView().findViewById(R.id.upload_bar), UploadMusicActivity.class);
		ListView songs = (ListView) upload.findViewById(R.id.music_list);
		waitTrue("scanned", () -> songs.getChildCount() == 2);
		// Durations in milliseconds are shown as minutes and seconds. For example, 185000 becomes
		// 3:05 and 120000 becomes 2:00.
		assertEquals(Arrays.asList("春晓|3:05|", "静夜思|2:00|"), shownRows(songs));
		songs.performItemClick(songs.getChildAt(0), 0, 0);
		host.settle();
		// A tapped song shows a loading state first and the playing state after 200 ms. A second
		// tap pauses it, and tapping another song clears the first row.
		assertEquals("春晓|3:05|加载中", shownRows(songs).get(0));
		host.settle(200);
		assertEquals("春晓|3:05|播放中", shownRows(songs).get(0));
		songs.performItemClick(songs.getChildAt(0), 0, 0);
		host.settle();
		assertEquals("春晓|3:05|已暂停", shownRows(songs).get(0));
		songs.performItemClick(songs.getChildAt(1), 1, 1);
		host.settle(200);
		assertEquals(Arrays.asList("春晓|3:05|", "静夜思|2:00|播放中"), shownRows(songs));
	}

	/** The phone's music (MediaStore's audio). */
	public static class Songs extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes the caller's projection, but each row's seven values are
			// positional. They line up only if the querying code asks for seven columns in this
			// order.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] {1, "春晓", "chunxiao.mp3", 185000, "", "/sdcard/Music/chunxiao.mp3", 3000});
			c.addRow(new Object[] {2, "静夜思", "jingyesi.mp3", 120000, "", "/sdcard/Music/jingyesi.mp3", 2000});
			return c;
		}

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as loaded so queries reach it.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// Type and write operations are never used by these tests, so they return null or 0.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void anArticleOfTwoPicturesAndATextIsPublishedAndListedInMine() throws Exception {
		File red = png("Camera/IMG_1.png", 400, 300, Color.RED, Color.RED);
		File blue = png("Camera/IMG_2.png", 400, 300, Color.BLUE, Color.BLUE);
		EditArticleActivity edit = newArticle(red, blue);
		RecyclerView list = (RecyclerView) edit.findViewById(R.id.recycler_view);
		// The adapter holds the header, one row per picture and the end row, so the text block is
		// inserted at the end row, position 3.
		assertEquals("header, two pictures, the end", 4, list.getAdapter().getItemCount());
		tap(block(edit, 3, R.id.insert));
		tap(block(edit, 3, R.id.add_text));
		text("<p>春天到了</p>");
		assertEquals(5, list.getAdapter().getItemCount());
		assertEquals("春天到了", ((TextView) block(edit, 3, R.id.content)).getText().toString().trim());
		title(edit, "春天的花");
		assertEquals("春天的花", ((TextView) block(edit, 0, R.id.title)).getText().toString());

		// Done leads to the preview, and the preview's done leads to the settings screen. The
		// settings screen must load a category before its confirm publishes.
		tap(edit.findViewById(R.id.done));
		waitTrue("the preview", () -> host.current() instanceof ArticlePreviewActivity);
		ArticlePreviewActivity preview = (ArticlePreviewActivity) host.current();
		assertEquals("春天的花", text(preview.findViewById(android.R.id.content), R.id.page_title));
		tap(preview.findViewById(R.id.done));
		waitTrue("the settings", () -> host.current() instanceof ArticleSettingActivity);
		ArticleSettingActivity settings = (ArticleSettingActivity) host.current();
		waitTrue("the category", () -> host.texts().contains("教学反思"));
		tap(settings.findViewById(R.id.confirm));

		JsonObject a = stored("春天的花");
		assertEquals("template", a.get("type").getAsString());
		assertEquals("教学反思", a.get("categorytitle").getAsString());
		JsonArray blocks = new JsonParser().parse(a.get("article_content").getAsString()).getAsJsonArray();
		assertEquals(3, blocks.size());
		String first = blocks.get(0).getAsJsonObject().get("imageUrl").getAsString();
		assertTrue(first, first.startsWith(backend.base() + "/files/"));
		assertEquals("<p>春天到了</p>", blocks.get(2).getAsJsonObject().get("text").getAsString());
		// The stored cover equals the first block's uploaded URL.
		assertEquals("the first picture is the cover", first, a.get("cover_image").getAsString());
		waitTrue("closed", () -> host.current() instanceof ArticleDetailActivity);
		assertTrue(preview.isFinishing() || preview.isDestroyed());

		HarvestActivity harvest = host.launch(HarvestActivity.class);
		waitTrue("listed in mine", () -> host.texts().contains("春天的花"));
	}

	@Test
	public void aDraftSavedFromTheEditorIsListedInTheDrafts() throws Exception {
		EditArticleActivity edit = newArticle(png("Camera/IMG_1.png", 400, 300, Color.RED, Color.RED));
		title(edit, "未写完的花");
		ShadowToast.reset();
		tap(edit.findViewById(R.id.cancel));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
		assertEquals("保存草稿成功", host.toast());
		JsonObject a = stored("未写完的花");
		assertEquals("draft", a.get("status").getAsString());
		assertTrue(a.get("article_content").getAsString().contains(backend.base() + "/files/"));
		assertTrue(edit.isFinishing() || edit.isDestroyed());

		HarvestActivity harvest = host.launch(HarvestActivity.class);
		((ViewPager) harvest.findViewById(R.id.viewpager)).setCurrentItem(4);
		waitTrue("listed in the drafts", () -> host.texts().contains("未写完的花"));

		// Reopening the draft restores its title and its single picture block.
		EditArticleActivity again = open(tab(harvest, 4).findViewHolderForAdapterPosition(0).itemView, EditArticleActivity.class);
		assertEquals("未写完的花", ((TextView) block(again, 0, R.id.title)).getText().toString());
		assertEquals("header, the picture, the end", 3, ((RecyclerView) again.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
		tap(open(again.findViewById(R.id.done), ArticlePreviewActivity.class).findViewById(R.id.done));
		waitTrue("the category", () -> host.texts().contains("教学反思"));
		tap(host.current().findViewById(R.id.confirm));
		waitTrue("closed", () -> host.current() instanceof ArticleDetailActivity);
		assertEquals("published in the draft's place", "publish", stored("未写完的花").get("status").getAsString());
		// The draft is published under the same id, so it is updated in place rather than stored a
		// second time.
		assertEquals(a.get("id"), stored("未写完的花").get("id"));
		host.launch(HarvestActivity.class);
		waitTrue("listed in mine", () -> host.texts().contains("未写完的花"));
	}

	@Test
	public void doneAsksForATitleThenForContent() {
		EditArticleActivity edit = emptyEditor();
		tap(edit.findViewById(R.id.done));
		// tip reads the text of the check dialog. Dismissing it with the know button leaves null.
		assertEquals("请先设置标题", tip());
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.know));
		assertEquals(null, tip());
		title(edit, "空空的");
		tap(edit.findViewById(R.id.done));
		assertEquals("请添加文章内容", tip());
		// The content dialog's setting_title button leads on to writing content, which text fills
		// in.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.setting_title));
		text("<p>有了内容</p>");
		tap(edit.findViewById(R.id.done));
		waitTrue("the preview", () -> host.current() instanceof ArticlePreviewActivity);
	}

	/** The crop view shows a picture, of that colour in the middle. */
	static boolean shows(edu.whty.net.article.widget.crop.CropImageView crop, int color) {
		// getCroppedImage throws NullPointerException before a picture is loaded, and that case
		// counts as not showing the colour yet.
		try {
			return middle(crop.getCroppedImage()) == color;
		} catch (NullPointerException noPictureYet) {
			return false;
		}
	}

	static Bitmap shown(ImageView view) {
		// The view must already hold a BitmapDrawable; a null or other drawable throws instead of
		// returning.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}
}
