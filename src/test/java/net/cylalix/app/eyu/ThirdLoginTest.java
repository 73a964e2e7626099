/*
 * Drives the QQ and WeChat buttons of the login screen under Robolectric against the backend that
 * AppHost starts, and checks where each third-party sign-in lands. setUp seeds a QQ user id and a
 * WeChat unionid into the ShareSDK platforms' stores before the login screen is launched, so a
 * test that needs another id must change it before clicking. A known id ends on MainActivity with
 * the account and third-login preferences saved. An unknown WeChat id ends on BindAccountActivity
 * with the login type and WeChat values passed in its intent.
 */
package net.cylalix.app.eyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.login.BindAccountActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** QQ and WeChat login: the ShareSDK stand-in signs in, LoginThirdManager asks the backend. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {
	private final AppHost host = new AppHost();
	private LoginNewActivity login;

	@Before
	public void setUp() throws Exception {
		// Starts the backend before the ids are seeded and the screen is launched; tearDown's
		// AppHost.reset is its counterpart.
		AppHost.backend();
		ShareSDK.getPlatform(QQ.NAME).getDb().putUserId("QQ-OPENID-0001");
		ShareSDK.getPlatform(Wechat.NAME).getDb().put("unionid", "WECHAT-UNION-0001");
		login = host.launch(LoginNewActivity.class);
	}

	@After
	public void tearDown() {
		AppHost.reset();
	}

	/**
	 * Polls with a limit of 10000 until the current activity is an instance of cls, then returns
	 * whatever activity is current, and the caller's instanceof assertion checks it.
	 */
	private Activity waitForScreen(final Class<? extends Activity> cls) {
		host.waitFor(new AppHost.Condition() {
			@Override
			public boolean holds() {
				return cls.isInstance(host.current());
			}
		}, 10000);
		return host.current();
	}

	@Test
	public void boundQqUserLogsIn() {
		login.findViewById(R.id.layout_login_qq).performClick();
		assertTrue(waitForScreen(MainActivity.class) instanceof MainActivity);
		assertEquals("teacher01", ((JyUser) EyuApplication.I.readObject("eyu.user")).getAccount());
		assertTrue(EyuPreference.I().getBoolean("third_login_flag", false));
		// The QQ path stores login type "3" and the QQ id seeded in setUp under third_login_uid,
		// while the WeChat test reads third_login_wx_uid instead.
		assertEquals("3", EyuPreference.I().getString("third_login_type", ""));
		assertEquals("QQ-OPENID-0001", EyuPreference.I().getString("third_login_uid", ""));
	}

	@Test
	public void boundWeChatUserLogsIn() {
		login.findViewById(R.id.layout_login_wx).performClick();
		assertTrue(waitForScreen(MainActivity.class) instanceof MainActivity);
		assertEquals("parent01", ((JyUser) EyuApplication.I.readObject("eyu.user")).getAccount());
		assertEquals("WECHAT-UNION-0001", EyuPreference.I().getString("third_login_wx_uid", ""));
	}

	@Test
	public void unboundWeChatUserIsAskedToBindAnAccount() {
		// Overwrites the unionid seeded in setUp before the click, so the lookup is made with an
		// id the test expects to have no account.
		ShareSDK.getPlatform(Wechat.NAME).getDb().put("unionid", "WECHAT-UNION-0999");
		login.findViewById(R.id.layout_login_wx).performClick();
		Activity bind = waitForScreen(BindAccountActivity.class);
		assertTrue(bind instanceof BindAccountActivity);
		assertEquals("4", bind.getIntent().getStringExtra("LoginType"));
		// ThirdUid carries an openid value, not the unionid seeded above.
		assertEquals("WECHAT-OPENID-0001", bind.getIntent().getStringExtra("ThirdUid"));
		assertEquals("WECHAT-TOKEN-0001", bind.getIntent().getStringExtra("WXToken"));
		assertTrue("still logged out", !EyuPreference.I().getBoolean("ifhaslogin", false));
	}
}
