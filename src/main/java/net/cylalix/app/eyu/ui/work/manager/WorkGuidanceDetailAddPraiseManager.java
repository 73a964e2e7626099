package net.cylalix.app.eyu.ui.work.manager;

/**
 * Praise of a guidance answer, and taking it back.
 */
public class WorkGuidanceDetailAddPraiseManager extends WorkWebLoadManager {

	public void send(String aid, String personId, String name) {
		post("/guidance/praise", "aid", aid, "personid", personId, "name", name);
	}

	public void sendDelPraise(String aid, String personId) {
		post("/guidance/delPraise", "aid", aid, "personid", personId);
	}
}
