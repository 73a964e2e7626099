package net.cylalix.app.eyu.ui.tabspec;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import edu.whty.net.article.models.ImageItem;
import edu.whty.net.article.models.ImageListContent;

import net.cylalix.app.eyu.AppHost;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.article.AddMusicActivity;
import net.cylalix.app.eyu.ui.article.EditArticleActivity;
import net.cylalix.app.eyu.ui.article.EditTextActivity;
import net.cylalix.app.eyu.ui.article.EditTitleActivity;
import net.cylalix.app.eyu.ui.article.HarvestActivity;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.article.MusicDBFragment;
import net.cylalix.app.eyu.ui.article.view.widget.RichEditor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The article editor's tests: a fresh EventBus 3 bus (the article screens' events), pictures of
 * two colours in the camera folder, drags on views, and the image editor's ImageItem events.
 */
abstract class Editor extends Me {
	/** The ImageItems the image editor posted. */
	final List<ImageItem> items = new ArrayList<ImageItem>();

	@Before
	public void bus() {
		ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
	}

	/** Hears the image editor's ImageItems. */
	public class Items {
		@Subscribe
		public void on(ImageItem item) {
			items.add(item);
		}
	}

	void hearItems() {
		EventBus.getDefault().register(new Items());
	}

	/**
	 * A PNG of the camera folder: its first half (the top of a tall picture, the left of a wide
	 * one) in colour a, the rest in b.
	 */
	static File png(String name, int w, int h, int a, int b) throws Exception {
		File file = picture(name);
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(b);
		Paint paint = new Paint();
		paint.setColor(a);
		canvas.drawRect(0, 0, h > w ? w : w / 2, h > w ? h / 2 : h, paint);
		FileOutputStream out = new FileOutputStream(file);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	static Bitmap decode(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** The colour in the middle of the picture. */
	static int middle(Bitmap bmp) {
		return bmp.getPixel(bmp.getWidth() / 2, bmp.getHeight() / 2);
	}

	/**
	 * A finger put down on the window at the view's (x, y), moved in ten steps to (x2, y2) and
	 * lifted: the window's views share the touch as on a screen.
	 */
	void drag(View view, float x, float y, float x2, float y2) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		View window = view.getRootView();
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
		for (int i = 1; i <= 10; i++) {
			window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
					at[0] + x + (x2 - x) * i / 10, at[1] + y + (y2 - y) * i / 10, 0));
		}
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, at[0] + x2, at[1] + y2, 0));
		host.settle(1000);
	}

	/** The shadow player knows the track: a minute long, ready 100 ms after it is asked to prepare. */
	static void playable(String url) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 100));
	}

	/** Rows of a list view (RecyclerView or ListView) by their texts, the row's own views joined by "|". */
	static List<String> shownRows(ViewGroup list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			out.add(String.join("|", textsOf(list.getChildAt(i))));
		}
		return out;
	}

	static List<String> textsOf(View v) {
		List<String> out = new ArrayList<String>();
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(textsOf(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** The music screen (extras musicId, musicName) of a logged-in teacher, the tracks of the data file playable. */
	AddMusicActivity music(String musicId, String musicName) {
		host.login("teacher01");
		for (String id : new String[] {"m-1", "m-2", "m-3"}) {
			playable(backend.base() + "/music/" + id + ".mp3");
		}
		return host.launch(AddMusicActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddMusicActivity.class)
				.putExtra("musicId", musicId).putExtra("musicName", musicName));
	}

	/** The music tab of the class, once its view is made. */
	static <T extends Fragment> T tab(AddMusicActivity add, Class<T> cls) {
		for (Fragment f : add.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f) && f.getView() != null) {
				return cls.cast(f);
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	/** The library's list once loaded. */
	RecyclerView library(AddMusicActivity add) {
		RecyclerView list = (RecyclerView) tab(add, MusicDBFragment.class).getView().findViewById(R.id.recycler_view);
		waitTrue("the library", () -> list.getChildCount() == 3);
		return list;
	}

	/** Taps the category's name (row) or its track (row, track), then lets the list settle. */
	void tapMusic(RecyclerView list, int row, int... track) {
		View v = list.getChildAt(row);
		(track.length == 0 ? v.findViewById(R.id.name)
				: ((ViewGroup) v.findViewById(R.id.music_list)).getChildAt(track[0])).performClick();
		host.settle(300);
	}

	/** Teacher01 picks the pictures (oldest first) in the picker of my articles: the block editor opens on them. */
	EditArticleActivity newArticle(File... pictures) {
		for (int i = 0; i < pictures.length; i++) {
			pictures[i].setLastModified(1000000L * (i + 1));
		}
		meTab("teacher01");
		HarvestActivity harvest = open(me.findViewById(R.id.tv_myArticle), HarvestActivity.class);
		ImagesSelectorActivity picker = open(harvest.findViewById(R.id.edit), ImagesSelectorActivity.class);
		RecyclerView grid = (RecyclerView) picker.findViewById(R.id.recycler);
		host.settle(100);
		for (int i = pictures.length - 1; i >= 0; i--) {
			grid.findViewHolderForAdapterPosition(i).itemView.performClick();
			host.settle(100);
		}
		picker.findViewById(R.id.done).performClick();
		waitTrue("the editor", () -> host.current() instanceof EditArticleActivity);
		return (EditArticleActivity) host.current();
	}

	/** Teacher01 opens the block editor on a new article with nothing picked. */
	EditArticleActivity emptyEditor() {
		host.login("teacher01");
		ImageListContent.SELECTED_IMAGES.clear();
		return host.launch(EditArticleActivity.class, new Intent(RuntimeEnvironment.getApplication(), EditArticleActivity.class)
				.putExtra("go_to_preview", true));
	}

	/** The view (id) of the block editor's row (adapter position; 0 is the header). */
	static View block(EditArticleActivity edit, int row, int id) {
		RecyclerView list = (RecyclerView) edit.findViewById(R.id.recycler_view);
		list.scrollToPosition(row);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return list.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
	}

	/** Taps the view and lets the screen settle (and the time the editor waits pass). */
	void tap(View view) {
		view.performClick();
		host.settle(400);
	}

	/** The title screen takes the title. */
	void title(EditArticleActivity edit, String title) {
		EditTitleActivity t = open(block(edit, 0, R.id.title), EditTitleActivity.class);
		((EditText) t.findViewById(R.id.edit_text)).setText(title);
		tap(t.findViewById(R.id.done));
	}

	/** The rich-text editor (template mode) takes the text. */
	void text(String html) {
		waitTrue("the text editor", () -> host.current() instanceof EditTextActivity);
		EditTextActivity e = (EditTextActivity) host.current();
		RichEditor editor = (RichEditor) e.findViewById(R.id.edit_text);
		shadowOf(editor).getWebViewClient().onPageFinished(editor, shadowOf(editor).getLastLoadedUrl());
		editor.setHtml(html);
		tap(e.findViewById(R.id.done));
	}

	/** The tip over the editor (a full-screen dialog), by its pointer's description. */
	static String tip() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? null : String.valueOf(d.findViewById(R.id.setting_title).getContentDescription());
	}

	/** The article of the title once stored. */
	JsonObject stored(String title) {
		JsonObject[] found = new JsonObject[1];
		waitTrue(title + " stored", () -> {
			for (JsonElement e : backend.state().getAsJsonObject("me").getAsJsonArray("articles")) {
				if (title.equals(e.getAsJsonObject().get("title").getAsString())) {
					found[0] = e.getAsJsonObject();
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	void waitTrue(String what, AppHost.Condition condition) {
		assertTrue(what, host.waitFor(condition, 10000));
	}
}
