package net.cylalix.app.eyu.ui.spatial.api;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.utils.HttpActions;

/**
 * Follows on the AAM server, and the count of posts on the space server; the answer's text goes
 * to the listener.
 */
public class AamAttenManager extends AbstractWebLoadManager<String> {
	/** The persons followed, a page of rows: {result, count, list}. */
	public void queryAttensList(String personId, String page, String rows) {
		startGet(HttpActions.AAM_URL + "/atten/list?personid=" + personId + "&page=" + page + "&rows=" + rows);
	}

	/** The user's posts: {code, result: {num}}. */
	public void querySpatialNum() {
		startGet(HttpActions.SPATIAL + "/spatial/num?personid=" + EyuPreference.I().getPersonId());
	}

	/** The person's fans: {result, list: [{count}]}. */
	public void queryFansNum(String personId) {
		startGet(HttpActions.AAM_URL + "/atten/fansNum?personid=" + personId);
	}

	@Override
	protected String paserJSON(String text) {
		return text;
	}
}
