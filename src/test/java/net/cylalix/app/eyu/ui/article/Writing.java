package net.cylalix.app.eyu.ui.article;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import net.cylalix.app.eyu.AppHost;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.article.view.widget.RichEditor;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.BackendServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The writer's part for the article editor tests: the stand-in backend runs, an account of the
 * data file logs in, and the editor or the publish settings open on an article. The screen is
 * tall enough for all the settings' rows.
 */
@Config(qualifiers = "w360dp-h800dp")
abstract class Writing {
	final AppHost host = new AppHost();
	BackendServer backend;

	@Before
	public void servers() throws Exception {
		// the buses may hold screens of earlier tests
		ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
		ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
		backend = AppHost.backend();
	}

	@After
	public void tearDown() {
		AppHost.reset();
	}

	/** A new self-written article with a title and a body. */
	static ArticleDetail post(String title, String html) {
		ArticleDetail d = new ArticleDetail();
		d.setId("");
		d.setType("post");
		d.setTitle(title);
		d.setArticle_content(html);
		return d;
	}

	/** What the block editor hands the rich-text editor: the user's article of blocks (JSON). */
	static ArticleDetail blocks(String title, String blocksJson) {
		ArticleDetail d = post(title, blocksJson);
		d.setType("template");
		d.setUserid("p1001");
		d.setUsername("王芳");
		return d;
	}

	/**
	 * Logs teacher01 in and opens the rich-text editor on the article in post mode, as the block
	 * editor does; the WebView says the page has loaded (it runs no JavaScript here).
	 */
	EditTextActivity editor(ArticleDetail detail, boolean flag, boolean toPreview) {
		host.login("teacher01");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditTextActivity.class);
		intent.putExtra("article", detail);
		intent.putExtra("type", "post");
		intent.putExtra("content", "");
		intent.putExtra("flag", flag);
		intent.putExtra("go_to_preview", toPreview);
		return loaded(host.launch(EditTextActivity.class, intent));
	}

	/** The editor's page says it has loaded. */
	EditTextActivity loaded(EditTextActivity e) {
		RichEditor editor = (RichEditor) e.findViewById(R.id.edit_text);
		shadowOf(editor).getWebViewClient().onPageFinished(editor, shadowOf(editor).getLastLoadedUrl());
		ShadowToast.reset();
		return e;
	}

	/** Taps done (or another bar button) and gives the toast it shows. */
	String tap(Activity screen, int id) {
		return tap(screen.findViewById(id));
	}

	String tap(View view) {
		ShadowToast.reset();
		view.performClick();
		host.settle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps the button of the dialog shown. */
	void answer(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		host.settle();
	}

	/** Logs the account in and opens the publish settings of the article. */
	ArticleSettingActivity settings(String account, ArticleDetail detail, boolean comeFromPreview) {
		host.login(account);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleSettingActivity.class);
		intent.putExtra("param", detail);
		intent.putExtra("comeFromPreview", comeFromPreview);
		ArticleSettingActivity s = host.launch(ArticleSettingActivity.class, intent);
		RecyclerView rows = (RecyclerView) s.findViewById(R.id.recycler);
		assertTrue("the category " + host.texts(), host.waitFor(() -> !value(rows, 1).isEmpty(), 10000));
		ShadowToast.reset();
		return s;
	}

	/** The choice a settings row shows. */
	static String value(RecyclerView rows, int row) {
		return ((TextView) rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.content)).getText().toString();
	}

	/** Taps the settings row named so. */
	void tapRow(Activity settings, String name) {
		RecyclerView rows = (RecyclerView) settings.findViewById(R.id.recycler);
		for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
			View row = rows.findViewHolderForAdapterPosition(i).itemView;
			if (name.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
				row.performClick();
				host.settle();
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Taps the row of a chooser whose text ends so, and waits until the chooser has closed. */
	void choose(String text) {
		Activity chooser = host.current();
		assertTrue(text + " on " + host.texts(), host.waitFor(() -> find(chooser.getWindow().getDecorView(), text) != null, 10000));
		find(chooser.getWindow().getDecorView(), text).performClick();
		host.settle();
	}

	/** Taps the list row that shows the text. */
	void tapListRow(Activity screen, String text) {
		View row = find(screen.getWindow().getDecorView(), text);
		while (!(row.getParent() instanceof RecyclerView)) {
			row = (View) row.getParent();
		}
		tap(row);
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().endsWith(text)) {
			return v;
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

	/** A picture (a few bytes) of the camera folder (DCIM). */
	static File picture(String name) throws IOException {
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[] {1, 2, 3});
		return file;
	}

	/** The stored article of the title, or null. */
	JsonObject article(String title) {
		for (JsonElement e : backend.state().getAsJsonObject("me").getAsJsonArray("articles")) {
			if (title.equals(e.getAsJsonObject().get("title").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Waits for the article of the title to be stored. */
	JsonObject stored(String title) {
		assertTrue(title + " stored", host.waitFor(() -> article(title) != null, 10000));
		return article(title);
	}
}
