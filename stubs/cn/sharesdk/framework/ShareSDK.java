package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * STAND-IN for MobTech ShareSDK (closed SDK; sign-in through QQ and WeChat). It is a sign-in
 * service of its own: each platform (QQ.NAME, Wechat.NAME) keeps one signed-in user, whose id
 * showUser hands back; PlatformDb's put methods change it. Shares (QQ, QZone, Wechat,
 * WechatMoments) go nowhere: each platform keeps them (Platform.shared) and reports them done.
 */
public class ShareSDK {
	private static final HashMap<String, Platform> PLATFORMS = new HashMap<String, Platform>();

	public static synchronized Platform getPlatform(String name) {
		Platform p = PLATFORMS.get(name);
		if (p == null) {
			p = new Platform(name);
			PLATFORMS.put(name, p);
		}
		return p;
	}
}
