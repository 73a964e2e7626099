/*
 * Sends a homework answer's praise, or its withdrawal, as a form post through WorkWebLoadManager.
 */
package net.cylalix.app.eyu.ui.work.manager;

/**
 * Praise of a homework answer, and taking it back.
 */
public class NewHomeWorkDetailPraiseManager extends WorkWebLoadManager {

	public void praise(String personId, String name, String aid, String hwId) {
		post("/homework/praise", "personid", personId, "name", name, "aid", aid, "hwId", hwId);
	}

	/**
	 * Unlike praise, this request sends no name.
	 */
	public void delPraise(String personId, String aid, String hwId) {
		post("/homework/delPraise", "personid", personId, "aid", aid, "hwId", hwId);
	}
}
