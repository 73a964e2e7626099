/*
 * Runs password login against the BackendServer returned by AppHost.backend(). setUp launches the
 * login screen, submit types and taps, and most tests then poll with host.waitFor for a toast or
 * an activity, because the answer arrives asynchronously. The account used, a stopped backend or a
 * flag changed in backend.state() picks which answer comes back. On success the tests check what
 * was persisted: JyUser and Gateway in the application's store, EyuPreference values,
 * AccountHistory and the message database.
 */
package net.cylalix.app.eyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.cylalix.app.eyu.db.HistoryDao;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.db.MessageDao;
import net.cylalix.app.eyu.entity.AccountHistory;
import net.cylalix.app.eyu.entity.Gateway;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.SysMaintain;
import net.cylalix.app.eyu.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import server.BackendServer;

/** Password login against the stand-in backend: each answer, and the success chain. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private final AppHost host = new AppHost();
	private BackendServer backend;
	private LoginNewActivity login;

	@Before
	public void setUp() throws Exception {
		// The backend handle is kept so a test can read or change its state, or stop it, before
		// submitting.
		backend = AppHost.backend();
		login = host.launch(LoginNewActivity.class);
	}

	@After
	public void tearDown() {
		AppHost.reset();
	}

	/** Types the account and password and taps login. */
	static void submit(AppHost host, LoginNewActivity login, String account, String password) {
		((EditText) login.findViewById(R.id.account)).setText(account);
		((EditText) login.findViewById(R.id.password)).setText(password);
		// Package-visible and static so NextStartTest can log in through the same steps in its
		// setup.
		login.findViewById(R.id.loginBtn).performClick();
	}

	/**
	 * Polls the latest toast until its text equals the given one; returns false if the wait ends
	 * first, so assertTrue fails with no toast or with a different toast.
	 */
	private boolean toastSays(final String text) {
		return host.waitFor(new AppHost.Condition() {
			@Override
			public boolean holds() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		}, 10000);
	}

	/**
	 * Polls the current activity until it is MainActivity.
	 */
	private boolean mainOpens() {
		return host.waitFor(new AppHost.Condition() {
			@Override
			public boolean holds() {
				return host.current() instanceof MainActivity;
			}
		}, 10000);
	}

	@Test
	public void goodLoginSavesTheUserAndReachesMain() {
		submit(host, login, "teacher01", "123456");
		assertTrue(mainOpens());
		JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
		assertEquals("p1001", user.getPersonid());
		// The message centre URL must equal the backend's base plus "/msgcenter".
		assertEquals(backend.base() + "/msgcenter", user.getMsgcenterUrl());
		assertTrue(EyuPreference.I().getBoolean("ifhaslogin", false));
		assertEquals("p1001", EyuPreference.I().getPersonId());
		// The platform code is stored under the account name plus "_platformCode", so each account
		// keeps its own.
		assertEquals("330621", EyuPreference.I().getString("teacher01_platformCode", ""));
		assertEquals(UserType.TEACHER.toString(), EyuPreference.I().getUserType());
		assertEquals("teacher01", ((AccountHistory) EyuApplication.I.readObject(AccountHistory.KEY)).read());
		Gateway gateway = (Gateway) EyuApplication.I.readObject("eyu.gateway");
		assertEquals(backend.base() + "/img/splash/org-kq-01.png", gateway.getMainscreen());
		assertTrue(host.texts().containsAll(Arrays.asList("首页", "消息", "我的")));
	}

	@Test
	public void goodLoginWritesTheInboxIntoTheDatabase() {
		submit(host, login, "teacher01", "123456");
		assertTrue(mainOpens());
		final MessageDao messages = EyuApplication.I.getDaoSession().getMessageDao();
		// Messages may be written after MainActivity appears, so the count is polled until it
		// reaches 2.
		assertTrue("the class and school notices", host.waitFor(new AppHost.Condition() {
			@Override
			public boolean holds() {
				return messages.count() == 2;
			}
		}, 10000));
		// The message is picked by content containing m-0001; state 1 marks it as already read for
		// p1001.
		Message read = messages.queryBuilder().where(MessageDao.Properties.Content.like("%m-0001%")).unique();
		assertEquals("already read by p1001", 1, read.getState());
		assertEquals("0,org-kq-01", read.getSubType());
		// Exactly one history row of type 16 must exist, and its content is checked for the newest
		// notice.
		List<Message> history = EyuApplication.I.getDaoSession().getHistoryDao().queryBuilder()
				.where(HistoryDao.Properties.Type.eq(16)).list();
		assertEquals(1, history.size());
		assertTrue("the newest notice heads the message centre", history.get(0).getContent().contains("家长会"));
	}

	@Test
	public void anotherPlatformsUserIsRefused() {
		submit(host, login, "hz01", "123456");
		assertTrue(toastSays("您不是该平台用户,不能登录"));
		assertTrue(host.current() instanceof LoginNewActivity);
	}

	@Test
	public void studentAccountsAreRefused() {
		submit(host, login, "student01", "123456");
		assertTrue(toastSays("暂不提供学生账号登录"));
	}

	@Test
	public void twoPlatformsAskWhichOneThenLogIn() {
		// head01 gets a platform picker popup instead of reaching main directly, so the test first
		// waits for a showing popup.
		submit(host, login, "head01", "123456");
		assertTrue(host.waitFor(new AppHost.Condition() {
			@Override
			public boolean holds() {
				PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return p != null && p.isShowing();
			}
		}, 10000));
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		WheelView wheel = (WheelView) picker.getContentView().findViewById(R.id.wheelview);
		// Index 1 of the wheel is chosen and confirmed; its code 330621001 must then be saved both
		// in JyUser and under head01_loginPlatformCode.
		assertEquals("柯桥区实验中学平台", wheel.getDisplayedValues()[1]);
		wheel.setValue(1);
		picker.getContentView().findViewById(R.id.confirm).performClick();
		assertTrue(mainOpens());
		assertEquals("330621001", ((JyUser) EyuApplication.I.readObject("eyu.user")).getLoginPlatformCode());
		assertEquals("330621001", EyuPreference.I().getString("head01_loginPlatformCode", ""));
	}

	@Test
	public void maintenanceShowsTheServersNotice() {
		// The maintenance object is changed in place in the backend state before submitting, so
		// the login answer carries the notice; the text shown must be the server's, not the
		// screen's default.
		JsonObject maintenance = backend.state().getAsJsonObject("maintenance");
		maintenance.addProperty("on", true);
		submit(host, login, "teacher01", "123456");
		assertTrue(host.waitFor(new AppHost.Condition() {
			@Override
			public boolean holds() {
				return host.current() instanceof SysMaintain;
			}
		}, 10000));
		assertEquals("系统升级维护中，预计今晚22:00恢复",
				((TextView) host.current().findViewById(R.id.tv_maintaintip)).getText().toString());
	}

	@Test
	public void wrongPasswordIsSaidAndCleared() {
		submit(host, login, "teacher01", "654321");
		assertTrue(toastSays("密码错误"));
		// The toast comes before the field is cleared, so the screen is settled a little longer
		// before the empty password is checked.
		host.settle(500);
		assertEquals("", ((EditText) login.findViewById(R.id.password)).getText().toString());
	}

	@Test
	public void emptyAnswerSaysAccountOrPasswordIsWrong() {
		submit(host, login, "locked01", "123456");
		assertTrue(toastSays("账号或密码错误"));
	}

	@Test
	public void noServerSaysTheNetworkIsBusy() {
		// Stopping the backend before submitting makes the request fail, which must end in the
		// busy-network toast.
		backend.stop();
		submit(host, login, "teacher01", "123456");
		assertTrue(toastSays("网络繁忙，请稍后再试"));
	}

	@Test
	public void emptyFieldsAreNotSent() {
		// An empty password is refused on the device: the toast is read at once without waiting,
		// and the backend state has no "sessions" key, so no login reached it.
		submit(host, login, "teacher01", "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse("no login reached the server", backend.state().has("sessions"));
	}

	@Test
	public void backOnLoginClosesTheApp() {
		// Main is started from login, then login is launched again on top; back on that login must
		// leave no current activity.
		login.startActivity(new Intent(login, MainActivity.class));
		host.settle();
		LoginNewActivity again = host.launch(LoginNewActivity.class);
		again.onBackPressed();
		host.settle();
		assertEquals(null, host.current());
	}
}
