package net.cylalix.app.eyu.util;

import java.util.HashMap;
import java.util.Map;

public class NetUtil {
	/** The query of a URL as a map with lower-case keys ("a?ArticleId=1" gives {articleid=1}). */
	public static Map<String, String> URLRequest(String url) {
		Map<String, String> map = new HashMap<String, String>();
		int q = url.indexOf('?');
		if (q < 0) {
			return map;
		}
		for (String pair : url.substring(q + 1).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(pair.substring(0, eq).toLowerCase(), pair.substring(eq + 1));
			}
		}
		return map;
	}
}
