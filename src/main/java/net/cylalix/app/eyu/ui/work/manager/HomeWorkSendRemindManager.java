package net.cylalix.app.eyu.ui.work.manager;

import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONObject;

/**
 * Sends a work reminder (a JSON message) to a student; the result is the answer's status, "200"
 * when it was delivered.
 */
public class HomeWorkSendRemindManager extends BaseWebLoadManager {

	public void sendRemind(String sid, String msgJson) {
		startPost(HttpActions.HOST_AMS_WORKS + "/remind", WorkWebLoadManager.form("sid", sid, "msg", msgJson));
	}

	@Override
	protected String paserJSON(String text) throws Exception {
		return new JSONObject(text).optString("status");
	}
}
