package net.cylalix.app.eyu.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
	/** The text as a JSON object, null when it is not one. */
	public static JSONObject stringToJsonObject(String text) {
		try {
			return new JSONObject(text);
		} catch (JSONException | NullPointerException e) {
			return null;
		}
	}
}
