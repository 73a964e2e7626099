package net.cylalix.app.eyu.recast.module.resource;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.cylalix.app.eyu.AppHost;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.tabspec.ResourcesMainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/**
 * The teacher's part for the resources tests: teacher01 of the data file logs in with the stand-in
 * backend running, then opens the resources screen (as the "me" tab's 资源 does).
 */
abstract class Netdisk {
	final AppHost host = new AppHost();
	BackendServer backend;
	ResourcesMainActivity screen;
	ResourcesMainFragment main;

	@Before
	public void login() throws Exception {
		backend = AppHost.backend();
		host.login("teacher01");
	}

	@After
	public void tearDown() {
		ResourceUploads.uploads.clear();
		AppHost.reset();
	}

	/** Opens the resources screen and waits for the net disk's root. */
	void open() {
		screen = host.launch(ResourcesMainActivity.class);
		main = (ResourcesMainFragment) screen.getSupportFragmentManager().findFragmentById(R.id.resources_main);
		assertTrue("the disk shows", shows(0, "第一单元课件"));
	}

	ListView list(int page) {
		return (ListView) main.pages[page].getView().findViewById(R.id.res_list);
	}

	/** The rows of the page as they show. */
	List<TextView> rows(int page) {
		host.settle();
		ListView list = list(page);
		List<TextView> out = new ArrayList<TextView>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add((TextView) list.getAdapter().getView(i, null, list));
		}
		return out;
	}

	List<String> titles(int page) {
		List<String> out = new ArrayList<String>();
		for (TextView row : rows(page)) {
			out.add(row.getText().toString().trim());
		}
		return out;
	}

	/** The position of the row showing the title. */
	int row(int page, String title) {
		return titles(page).indexOf(title);
	}

	/** The drawable id of the row's icon. */
	int icon(int page, String title) {
		Drawable d = rows(page).get(row(page, title)).getCompoundDrawables()[0];
		return shadowOf(d).getCreatedFromResId();
	}

	/** Waits until the page shows a row with the title. */
	boolean shows(final int page, final String title) {
		return host.waitFor(new AppHost.Condition() {
			@Override
			public boolean holds() {
				return row(page, title) >= 0;
			}
		}, 10000);
	}

	boolean gone(final int page, final String title) {
		return host.waitFor(new AppHost.Condition() {
			@Override
			public boolean holds() {
				return row(page, title) < 0;
			}
		}, 10000);
	}

	void tap(int page, String title) {
		ListView list = list(page);
		int pos = row(page, title);
		list.performItemClick(null, pos, pos);
		host.settle();
	}

	/** Long-taps the row and picks the action of its menu. */
	void act(int page, String title, String action) {
		ListView list = list(page);
		int pos = row(page, title);
		list.getOnItemLongClickListener().onItemLongClick(list, null, pos, pos);
		pick(action);
	}

	/** Picks the item of the latest list dialog. */
	void pick(String item) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(dialog).getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i].toString().equals(item)) {
				shadowOf(dialog).clickOnItem(i);
				host.settle();
				return;
			}
		}
		throw new AssertionError(item + " not in the menu");
	}

	void click(int id) {
		screen.findViewById(id).performClick();
		host.settle();
	}

	JsonObject gateway() {
		return backend.state().getAsJsonObject("cmsGateway");
	}

	/** The stand-in's element of the gateway's array whose field has the value, or null. */
	JsonObject stored(String array, String field, String value) {
		for (JsonElement e : gateway().getAsJsonArray(array)) {
			if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}
}
