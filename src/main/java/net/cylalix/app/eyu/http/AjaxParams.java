package net.cylalix.app.eyu.http;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;

/**
 * The fields of a form request, in the order they were put.
 */
public class AjaxParams {
	private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		if (key != null && value != null) {
			params.put(key, value);
		}
	}

	FormBody toFormBody() {
		FormBody.Builder body = new FormBody.Builder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			body.add(e.getKey(), e.getValue());
		}
		return body.build();
	}
}
