package net.cylalix.app.eyu.ui.work.manager;

/**
 * Deletes a comment on a guidance answer.
 */
public class WorkGuidanceDetailDeleteCommentManager extends WorkWebLoadManager {

	public void send(String eid) {
		post("/guidance/delComment", "eid", eid);
	}
}
