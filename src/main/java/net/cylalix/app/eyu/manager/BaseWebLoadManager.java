package net.cylalix.app.eyu.manager;

import org.json.JSONObject;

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

	@Override
	protected String paserJSON(String text) throws Exception {
		return text;
	}
}
