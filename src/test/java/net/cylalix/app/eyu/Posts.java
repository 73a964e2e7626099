package net.cylalix.app.eyu;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.archives.ArchivesActivity;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.tabspec.DongTDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/**
 * The user's part for the tests of posts, the publish sheet and the article screens: logs in on
 * the login screen with the stand-in backend running, opens the class circle from its home tile
 * and a post from there, and reads the rows of the post's tabs and the stand-in's posts.
 */
abstract class Posts {
	final AppHost host = new AppHost();
	BackendServer backend;
	MainActivity main;

	@Before
	public void start() throws Exception {
		ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
		backend = AppHost.backend();
	}

	@After
	public void tearDown() {
		AppHost.reset();
	}

	/** Logs in and opens the class circle from its tile, once its posts show. */
	ArchivesActivity circle(String account) {
		main = HomeTabTest.home(host, account);
		RecyclerView grid = (RecyclerView) main.findViewById(R.id.recycler);
		for (int i = 0; i < 10 && grid.getChildCount() < grid.getAdapter().getItemCount(); i++) {
			host.settle(100);
		}
		for (int i = 0; i < grid.getChildCount(); i++) {
			if ("班级圈".equals(((TextView) grid.getChildAt(i).findViewById(R.id.name)).getText().toString())) {
				grid.getChildAt(i).performClick();
			}
		}
		assertTrue(host.waitFor(() -> host.current() instanceof ArchivesActivity
				&& ((ListView) host.current().findViewById(R.id.archives_list)).getCount() > 0, 10000));
		return (ArchivesActivity) host.current();
	}

	/** Taps the circle's post shown as "name：content" and waits for its comments. */
	DongTDetailActivity open(ArchivesActivity circle, String post) {
		ListView list = (ListView) circle.findViewById(R.id.archives_list);
		host.settle(100);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (post.equals(((TextView) list.getChildAt(i)).getText().toString())) {
				list.performItemClick(list.getChildAt(i), i, i);
			}
		}
		assertTrue(post, host.waitFor(() -> host.current() instanceof DongTDetailActivity, 5000));
		final DongTDetailActivity detail = (DongTDetailActivity) host.current();
		assertTrue(host.waitFor(() -> !rows(detail, 1).isEmpty(), 10000));
		return detail;
	}

	/** Shows a tab of the post (0 转发, 1 评论, 2 赞) and reads its rows: "name：content" or a name. */
	List<String> rows(DongTDetailActivity detail, int tab) {
		host.settle();
		detail.findViewById(new int[] {R.id.tv_tab0, R.id.tv_tab1, R.id.tv_tab2}[tab]).performClick();
		host.settle();
		RecyclerView list = list(detail, tab);
		for (int i = 0; i < 10 && list.getChildCount() < list.getAdapter().getItemCount(); i++) {
			host.settle(100);
		}
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView name = (TextView) row.findViewById(R.id.tv_name);
			TextView content = (TextView) row.findViewById(R.id.tv_content);
			out.add(name == null ? ((TextView) row).getText().toString()
					: name.getText() + (content == null ? "" : "：" + content.getText()));
		}
		return out;
	}

	/** The row of the comment tab whose content is the text. */
	View row(DongTDetailActivity detail, String content) {
		RecyclerView list = list(detail, 1);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(R.id.tv_content);
			if (t != null && content.equals(t.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(content + " not in " + rows(detail, 1));
	}

	static RecyclerView list(DongTDetailActivity detail, int tab) {
		Fragment f = detail.getSupportFragmentManager().findFragmentByTag("tab" + tab);
		return (RecyclerView) f.getView();
	}

	/** Types into the comment box and sends (a bound view takes one tap a frame). */
	void send(DongTDetailActivity detail, String text) {
		host.settle();
		((TextView) detail.findViewById(R.id.edit_bottom_comment)).setText(text);
		detail.findViewById(R.id.btn_bottom_comment_send).performClick();
	}

	/** Taps "+" on the main screen and the entry of its sheet; the screen it opens. */
	Activity publish(int entry) {
		final Activity before = host.current();
		main.findViewById(R.id.tab_publish).performClick();
		host.settle();
		tapInSheet(entry);
		assertTrue(host.waitFor(() -> host.current() != before, 5000));
		return host.current();
	}

	/** The view showing the text on the current screen. */
	View find(String text) {
		ArrayList<View> found = new ArrayList<View>();
		host.current().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	void tap(String text) {
		find(text).performClick();
	}

	/** Taps the view of the latest dialog (a sheet). */
	void tapInSheet(int id) {
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(id).performClick();
		host.settle();
	}

	/** The stand-in's post. */
	JsonObject post(String id) {
		return BackendServer.find(backend.state().getAsJsonObject("spatial").getAsJsonArray("posts"), "id", id);
	}

	/** The contents of the post's comments and their replies, in the stand-in. */
	List<String> stored(String id) {
		List<String> out = new ArrayList<String>();
		for (com.google.gson.JsonElement c : post(id).getAsJsonArray("comments")) {
			out.add(c.getAsJsonObject().get("content").getAsString());
			JsonArray replies = c.getAsJsonObject().getAsJsonArray("childList");
			for (com.google.gson.JsonElement r : replies) {
				out.add("  " + r.getAsJsonObject().get("content").getAsString());
			}
		}
		return out;
	}

	/** An article of 李强 (comments and praises: the stand-in's). */
	static ArticleDetail article(String id) {
		ArticleDetail a = new ArticleDetail();
		a.setId(id);
		a.setTitle("秋游安全须知");
		a.setUserid("p2001");
		a.setUsername("李强");
		a.setArticle_content("<p>请带好水杯。</p>");
		a.setComment_count("1");
		a.setLike_count("3");
		a.setResource("http://127.0.0.1/video/" + id + ".mp4");
		return a;
	}

	/** Logs in and opens the screen with the article, as a list of articles would. */
	<T extends Activity> T show(Class<T> screen, String id) {
		main = host.login("teacher01");
		return host.launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("article", article(id)));
	}

	/** The stand-in's article comments, praises or collections. */
	JsonArray marks(String list) {
		return backend.state().getAsJsonObject("spatial").getAsJsonArray(list);
	}

	String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static EditText edit(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText e = edit(((ViewGroup) v).getChildAt(i));
			if (e != null) {
				return e;
			}
		}
		return null;
	}
}
