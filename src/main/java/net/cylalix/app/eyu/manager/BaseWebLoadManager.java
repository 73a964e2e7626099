package net.cylalix.app.eyu.manager;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A backend request whose answer's text is passed on as it is.
 */
public class BaseWebLoadManager extends AbstractWebLoadManager<String> {

	/** POSTs the JSON object. */
	public void startJsonLoad(String url, JSONObject json) {
		startPost(url, RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json.toString()));
	}

	/** The same POST, under the name the work screens call it by. */
	public void startWorkJSONObjectLoad(String url, JSONObject json) {
		startJsonLoad(url, json);
	}

	/** POSTs the fields as a JSON object. */
	public void startJsonLoad(String url, Map<String, String> params) {
		startJsonLoad(url, new JSONObject(params));
	}

	/** GETs the URL, the fields (if any) added to its query. */
	public void startLoadGet(String url, Map<String, String> params) {
		StringBuilder sb = new StringBuilder(url);
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(e.getKey()).append('=')
						.append(URLEncoder.encode(e.getValue()));
			}
		}
		startGet(sb.toString());
	}

	@Override
	protected String paserJSON(String text) throws Exception {
		return text;
	}
}
