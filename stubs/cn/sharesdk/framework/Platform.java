package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * STAND-IN for a ShareSDK platform (see ShareSDK): showUser signs in at once with the platform's
 * user and reports it to the listener on the main thread.
 */
public class Platform {
	public static final int ACTION_USER_INFOR = 8;

	private final String name;
	private final PlatformDb db;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
		this.db = new PlatformDb(name);
	}

	public String getName() {
		return name;
	}

	/** The platform's app is installed (always, here). */
	public boolean isClientValid() {
		return true;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** account: null for the signed-in user. */
	public void showUser(String account) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("nickname", db.get("nickname"));
				l.onComplete(Platform.this, ACTION_USER_INFOR, res);
			}
		});
	}
}
