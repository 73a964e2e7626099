package net.cylalix.app.eyu.ui.message;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * The subscriptions' articles (the rows of types 24 and 25).
 */
public class SubnumberActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("订阅号");
	}

	/** The title of a pushed article (content JSON {"title":..}); other text as it is. */
	public static String msgContent2Digest(String content) {
		try {
			return new JSONObject(content).optString("title", content);
		} catch (JSONException e) {
			return content;
		} catch (NullPointerException e) {
			return content;
		}
	}
}
