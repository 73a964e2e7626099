package net.cylalix.app.eyu.ui.work.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A recorded voice comment: the local file, and where the upload put it.
 */
public class PostilRecorderFileInfo implements Serializable {
	public String filePath;
	private String resourceId;
	private String resourceUrl;

	/** Takes the upload's answer {"resourceId", "resourceUrl"}. */
	public void initDataFromUploadJson(JSONObject json) {
		resourceId = json.optString("resourceId");
		resourceUrl = json.optString("resourceUrl");
	}

	/** The voice as a guidance comment carries it; null before the upload. */
	public JSONObject getGuidanceJson() {
		return json("fid", "url");
	}

	/** The voice as a homework comment carries it; null before the upload. */
	public JSONObject getHomeworkJson() {
		return json("resourceId", "resourceUrl");
	}

	private JSONObject json(String idKey, String urlKey) {
		if (resourceUrl == null || resourceUrl.isEmpty()) {
			return null;
		}
		try {
			return new JSONObject().put(idKey, resourceId).put(urlKey, resourceUrl);
		} catch (JSONException e) {
			return null;
		}
	}
}
