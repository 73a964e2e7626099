package net.cylalix.app.eyu.ui.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import im.ImServer;

import net.cylalix.app.eyu.AppHost;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.GroupDao;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.im.task.MsgGroupTask;
import net.cylalix.app.eyu.ui.MainActivity;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

/**
 * The user's part for the messages tab tests: an account of the data file logs in with the
 * backend and IM stand-ins running and opens the tab; the rows are read from its list.
 */
abstract class MessageTab {
	final AppHost host = new AppHost();
	ImServer im;
	MainActivity main;

	@After
	public void tearDown() {
		AppHost.reset();
	}

	/** Logs the account in and opens the messages tab. */
	void open(String account) throws Exception {
		login(account);
		openTab();
	}

	void login(String account) throws Exception {
		AppHost.backend();
		im = AppHost.im();
		main = host.login(account);
	}

	void openTab() {
		main.findViewById(R.id.tab_message).performClick();
		host.settle();
	}

	/** Fetches the user's groups over IM, as the home tab does after a login. */
	void fetchGroups() {
		new MsgGroupTask(main, 1).postMsg();
		host.waitFor(new AppHost.Condition() {
			@Override
			public boolean holds() {
				return EyuApplication.I.getDaoSession().getGroupDao().queryBuilder()
						.where(GroupDao.Properties.GroupId.eq("d-0001")).count() == 1;
			}
		}, 10000);
	}

	ListView list() {
		return (ListView) main.findViewById(R.id.listview);
	}

	/** The list's position of the conversation of that name, id or "#type", or -1. */
	int position(String name) {
		ListView list = list();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Message && (name.equals(((Message) item).getToName())
					|| name.equals(((Message) item).getToId()) || name.equals("#" + ((Message) item).getType()))) {
				return i;
			}
		}
		return -1;
	}

	Message row(String name) {
		int i = position(name);
		return i < 0 ? null : (Message) list().getAdapter().getItem(i);
	}

	/** Waits until the conversation is listed with that unread count. */
	boolean shows(final String name, final long unread) {
		return host.waitFor(new AppHost.Condition() {
			@Override
			public boolean holds() {
				Message m = row(name);
				return m != null && m.getUnReadCount() == unread;
			}
		}, 10000);
	}

	boolean showsText(final String text) {
		return host.waitFor(new AppHost.Condition() {
			@Override
			public boolean holds() {
				return host.texts().contains(text);
			}
		}, 10000);
	}

	boolean gone(final String name) {
		return host.waitFor(new AppHost.Condition() {
			@Override
			public boolean holds() {
				return row(name) == null;
			}
		}, 10000);
	}

	void tap(String name) {
		int i = position(name);
		list().performItemClick(null, i, i);
		host.settle();
	}

	void longPress(String name) {
		int i = position(name);
		list().getOnItemLongClickListener().onItemLongClick(list(), null, i, i);
		host.settle();
	}

	/** Opens the "+" menu and taps its entry. */
	void menu(int entry) {
		main.findViewById(R.id.rightBtn).performClick();
		host.settle();
		assertEquals("the screen dims", View.VISIBLE, main.findViewById(R.id.main_shadow).getVisibility());
		ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.listView1);
		items.performItemClick(null, entry, entry);
		host.settle();
		assertEquals(View.GONE, main.findViewById(R.id.main_shadow).getVisibility());
	}

	void back() {
		host.current().finish();
		host.settle();
	}
}
