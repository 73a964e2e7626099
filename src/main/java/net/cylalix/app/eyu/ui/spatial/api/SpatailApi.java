package net.cylalix.app.eyu.ui.spatial.api;

import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.utils.HttpActions;

/**
 * Changes of the space (form POSTs on HttpActions.SPATIAL); the answer's text goes to the
 * listener: {code, message}.
 */
public class SpatailApi extends AbstractWebLoadManager<String> {
	/** Deletes the comment or reply id, as the user of the session. */
	public void delComment(String userid, String id, String usessionid) {
		AjaxParams params = new AjaxParams();
		params.put("userid", userid);
		params.put("id", id);
		params.put("usessionid", usessionid);
		startPost(HttpActions.SPATIAL + "/dongtai/comment/del", params);
	}

	@Override
	protected String paserJSON(String text) {
		return text;
	}
}
