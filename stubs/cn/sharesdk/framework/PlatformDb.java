package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * STAND-IN for ShareSDK's store of the signed-in user of one platform (see ShareSDK). It starts
 * with a fixed user per platform: userId "<NAME>-OPENID-0001", token "<NAME>-TOKEN-0001" and, as
 * WeChat has, "unionid" "<NAME>-UNION-0001".
 */
public class PlatformDb {
	private final HashMap<String, String> values = new HashMap<String, String>();

	PlatformDb(String platform) {
		String p = platform.toUpperCase();
		values.put("userID", p + "-OPENID-0001");
		values.put("token", p + "-TOKEN-0001");
		values.put("unionid", p + "-UNION-0001");
		values.put("nickname", p + " user");
	}

	public String getUserId() {
		return values.get("userID");
	}

	public String getToken() {
		return values.get("token");
	}

	public String get(String key) {
		return values.get(key);
	}

	public void putUserId(String id) {
		values.put("userID", id);
	}

	public void putToken(String token) {
		values.put("token", token);
	}

	public void put(String key, String value) {
		values.put(key, value);
	}
}
