package net.cylalix.app.eyu.manager;

import org.json.JSONObject;

/**
 * A request whose answer's text is passed on as it is.
 */
public class BaseWebLoadManager extends AbstractWebLoadManager<String> {

	/** POSTs the JSON object as the body. */
	public void startWorkJSONObjectLoad(String url, JSONObject json) {
		startPostJson(url, json.toString());
	}

	@Override
	protected String paserJSON(String text) throws Exception {
		return text;
	}
}
