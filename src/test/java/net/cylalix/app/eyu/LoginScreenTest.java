/*
 * Drives the login screen and the two screens it leads to, using an AppHost to launch activities,
 * click views, settle pending work and read what is shown. For account history, AccountHistory
 * entries are saved before launch so the screen finds them when it opens. The tests then check the
 * filled fields, the PopupWindow list and the AccountHistory read back from the application under
 * AccountHistory.KEY. Cleanup after every test is left to AppHost.reset in tearDown.
 */
package net.cylalix.app.eyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.cylalix.app.eyu.entity.AccountHistory;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.ui.SSoundActivity;
import net.cylalix.app.eyu.ui.SysMaintain;
import net.cylalix.app.eyu.ui.login.BindIdentityActivity;
import net.cylalix.app.eyu.ui.reset.SecurityCodeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The login screen as it opens, its account history, the maintenance notice, SSound. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
	/**
	 * JUnit builds a new instance for every test method, so each test works through its own
	 * AppHost.
	 */
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		AppHost.reset();
	}

	@Test
	public void loginScreenShowsItsFieldsAndLinks() {
		LoginNewActivity login = host.launch(LoginNewActivity.class);
		List<String> texts = host.texts();
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("[请输入账号]", "[请输入密码]", "登录",
				"忘记密码", "开始上课", "没有账号？身份绑定", "(QQ登录)", "(微信登录)")));
		// With nothing saved, the drop-down trigger must stay GONE; the next test saves accounts
		// first and expects it to open a list.
		assertEquals("no history, no drop-down", View.GONE, login.findViewById(R.id.spinner).getVisibility());
	}

	@Test
	public void accountHistoryFillsTheFieldsAndListsTheAccounts() {
		AccountHistory history = new AccountHistory();
		// Both saves happen before launch, so the screen opens with p2001, the later save, in the
		// fields and the list in newest-first order.
		history.save("t1001", "pw1", null);
		history.save("p2001", "pw2", null);
		LoginNewActivity login = host.launch(LoginNewActivity.class);
		EditText account = (EditText) login.findViewById(R.id.account);
		EditText password = (EditText) login.findViewById(R.id.password);
		assertEquals("p2001", account.getText().toString());
		assertEquals("pw2", password.getText().toString());

		// The drop-down is a PopupWindow, not a dialog, so after settling it is found through the
		// application shadow's latest popup.
		login.findViewById(R.id.spinner).performClick();
		host.settle();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		ListView list = (ListView) pop.getContentView().findViewById(R.id.poplist);
		assertEquals(Arrays.asList("p2001", "t1001"), items(list));

		// performItemClick needs a row view, so one is built from the adapter for position 1,
		// which is t1001 in the newest-first list.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		host.settle();
		assertEquals("t1001", account.getText().toString());
		assertEquals("pw1", password.getText().toString());
		// Reading the stored object shows the pick is persisted and not only shown: picking t1001
		// makes it the account read() returns.
		AccountHistory stored = (AccountHistory) EyuApplication.I.readObject(AccountHistory.KEY);
		assertEquals("the picked account is the last used", "t1001", stored.read());
	}

	@Test
	public void removingAnAccountFromTheListForgetsIt() {
		AccountHistory history = new AccountHistory();
		history.save("t1001", "pw1", null);
		history.save("p2001", "pw2", null);
		LoginNewActivity login = host.launch(LoginNewActivity.class);
		login.findViewById(R.id.spinner).performClick();
		host.settle();
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.poplist);
		// Row 0 is p2001; its R.id.move child removes it, and both the visible list and the stored
		// account list must shrink to t1001 alone.
		list.getAdapter().getView(0, null, list).findViewById(R.id.move).performClick();
		assertEquals(Arrays.asList("t1001"), items(list));
		AccountHistory stored = (AccountHistory) EyuApplication.I.readObject(AccountHistory.KEY);
		assertEquals(Arrays.asList("t1001"), new ArrayList<String>(stored.getAccount()));
	}

	@Test
	public void forgotPasswordAndIdentityLinksOpenTheirScreens() {
		LoginNewActivity login = host.launch(LoginNewActivity.class);
		login.findViewById(R.id.layout_forget_password).performClick();
		host.settle();
		assertTrue(host.current() instanceof SecurityCodeActivity);
		// The forgot-password link must pass codeType 0; the -1 default makes a missing extra fail
		// the check.
		assertEquals(0, host.current().getIntent().getIntExtra("codeType", -1));
		// Finishing the code screen first puts login back on top, so the next tap is checked
		// against a fresh current activity.
		host.current().finish();
		host.settle();
		login.findViewById(R.id.account_tip).performClick();
		host.settle();
		assertTrue(host.current() instanceof BindIdentityActivity);
	}

	/**
	 * Builds each row from the adapter rather than reading the ListView's children, so every
	 * position is read even if the list has laid out none of them; R.id.text of each row gives the
	 * account.
	 */
	private static List<String> items(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text)).getText().toString());
		}
		return out;
	}

	@Test
	public void maintenanceNoticeShowsItsTextAndGoesBackToLogin() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SysMaintain.class);
		intent.putExtra("desc", "系统升级中，预计22:00恢复");
		// The desc extra carries the notice text, and the screen must show it unchanged in
		// tv_maintaintip.
		SysMaintain notice = host.launch(SysMaintain.class, intent);
		assertEquals("系统升级中，预计22:00恢复", ((TextView) notice.findViewById(R.id.tv_maintaintip)).getText().toString());
		notice.findViewById(R.id.btn_back).performClick();
		host.settle();
		assertTrue(notice.isFinishing());
		// The back button both finishes the notice and leaves a LoginNewActivity current.
		assertTrue(host.current() instanceof LoginNewActivity);
	}

	@Test
	public void maintenanceNoticeWithoutTextKeepsItsOwn() {
		SysMaintain notice = host.launch(SysMaintain.class);
		// Launched with no desc extra, the notice keeps the text its layout already has.
		assertEquals("系统维护中，请稍后再试", ((TextView) notice.findViewById(R.id.tv_maintaintip)).getText().toString());
	}

	@Test
	public void ssoundEnterInOpensItsScreenWithTheType() {
		LoginNewActivity caller = host.launch(LoginNewActivity.class);
		// enterIn is called statically with a caller and a type; the started SSoundActivity must
		// carry the same type in its type field.
		SSoundActivity.enterIn(caller, SSoundActivity.TYPE_PRACTICE);
		host.settle();
		assertTrue(host.current() instanceof SSoundActivity);
		assertEquals(SSoundActivity.TYPE_PRACTICE, ((SSoundActivity) host.current()).type);
		assertTrue(host.texts().contains("口语评测"));
	}
}
