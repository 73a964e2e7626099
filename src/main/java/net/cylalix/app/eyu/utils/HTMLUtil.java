package net.cylalix.app.eyu.utils;

public class HTMLUtil {
	/** The text without its HTML tags, e.g. "<p>a<b>b</b></p>" gives "ab". */
	public static String delHTMLTag(String html) {
		if (html == null) {
			return "";
		}
		return html.replaceAll("<script[^>]*?>[\\s\\S]*?</script>", "")
				.replaceAll("<style[^>]*?>[\\s\\S]*?</style>", "")
				.replaceAll("<[^>]+>", "").trim();
	}
}
