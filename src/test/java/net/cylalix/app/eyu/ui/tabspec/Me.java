package net.cylalix.app.eyu.ui.tabspec;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import im.ImServer;

import net.cylalix.app.eyu.AppHost;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.article.HarvestActivity;
import net.cylalix.app.eyu.ui.article.HarvestFragment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/**
 * The user's part for the "me" tab tests: the stand-in backend and IM server run; an account of
 * the data file logs in on the login screen and opens the "me" tab.
 */
abstract class Me {
	final AppHost host = new AppHost();
	BackendServer backend;
	ImServer im;
	MainActivity main;
	/** The "me" tab. */
	View me;

	@Before
	public void servers() throws Exception {
		// the bus may hold screens of earlier tests
		ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
		backend = AppHost.backend();
		im = AppHost.im();
	}

	@After
	public void tearDown() {
		AppHost.reset();
	}

	/** Logs the account in and opens the "me" tab once it shows the level. */
	void meTab(String account) {
		main = host.login(account);
		main.findViewById(R.id.tab_me).performClick();
		host.settle();
		me = main.getSupportFragmentManager().findFragmentByTag("tab" + MainActivity.TAB_ME).getView();
		assertTrue(host.waitFor(() -> text(me, R.id.tv_level).startsWith("Lv."), 10000));
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	void waitText(View root, int id, String value) {
		assertTrue(value + " on " + host.texts(), host.waitFor(() -> value.equals(text(root, id)), 10000));
	}

	/** Taps and waits until the screen of the class is on top. */
	<T extends Activity> T open(View view, Class<T> screen) {
		view.performClick();
		assertTrue(screen.getSimpleName() + " over " + host.current(),
				host.waitFor(() -> screen.isInstance(host.current()), 10000));
		return screen.cast(host.current());
	}

	void back() {
		host.current().finish();
		host.settle();
	}

	/** The person follows the user: the backend keeps it and the IM server brings the news (type 101). */
	void newFan(String fan, String user) {
		JsonObject follow = new JsonObject();
		follow.addProperty("from", fan);
		follow.addProperty("to", user);
		backend.state().getAsJsonObject("me").getAsJsonArray("follows").add(follow);
		im.push(101, fan, user, "{\"personId\":\"" + fan + "\"}");
	}

	/** A picture (a few bytes) of the camera folder (DCIM). */
	static File picture(String name) throws IOException {
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[] {1, 2, 3});
		return file;
	}

	/** The list of my articles' tab (argument pos), once it has loaded. */
	RecyclerView tab(HarvestActivity harvest, int pos) {
		for (Fragment f : harvest.getSupportFragmentManager().getFragments()) {
			if (f instanceof HarvestFragment && f.getArguments().getInt("pos") == pos && f.getView() != null) {
				return (RecyclerView) f.getView().findViewById(R.id.recycler);
			}
		}
		throw new AssertionError("no tab " + pos);
	}

	/** Scrolls to the list's last row. */
	void bottom(RecyclerView list) {
		list.scrollToPosition(list.getAdapter().getItemCount() - 1);
		host.settle(100);
	}

	/** The texts of the view's rows (id) from first to last, scrolling through them. */
	List<String> rows(RecyclerView list, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			list.scrollToPosition(i);
			host.settle(100);
			RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
			TextView text = row == null ? null : (TextView) row.itemView.findViewById(id);
			if (text != null) {
				out.add(text.getText().toString());
			}
		}
		return out;
	}
}
