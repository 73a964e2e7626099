package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * STAND-IN for a ShareSDK platform (see ShareSDK): showUser signs in at once with the platform's
 * user and reports it to the listener on the main thread; share keeps what was shared (shared)
 * and reports it done the same way. setClientValid(false) plays a phone without the platform's app.
 */
public class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;
	public static final int SHARE_WEBPAGE = 4;

	/** What was shared through this platform, in order. */
	public final List<ShareParams> shared = new ArrayList<ShareParams>();
	private boolean clientValid = true;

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

	/** The platform's app is installed (unless setClientValid(false)). */
	public boolean isClientValid() {
		return clientValid;
	}

	public void setClientValid(boolean clientValid) {
		this.clientValid = clientValid;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** account: null for the signed-in user. */
	public void showUser(String account) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("nickname", db.get("nickname"));
		complete(ACTION_USER_INFOR, res);
	}

	public void share(ShareParams params) {
		shared.add(params);
		complete(ACTION_SHARE, new HashMap<String, Object>());
	}

	private void complete(final int action, final HashMap<String, Object> res) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onComplete(Platform.this, action, res);
			}
		});
	}

	/** What to share: text, title, links, an image file, the kind (SHARE_WEBPAGE). */
	public static class ShareParams {
		private String text;
		private String title;
		private String titleUrl;
		private String url;
		private String imagePath;
		private int shareType;

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitleUrl() {
			return titleUrl;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getImagePath() {
			return imagePath;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public int getShareType() {
			return shareType;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
