package net.cylalix.app.eyu.ui.work.manager;

/**
 * Deletes a comment on a homework answer.
 */
public class NewHomeWorkDetailDeleteCommentManager extends WorkWebLoadManager {

	public void send(String eid) {
		post("/homework/delComment", "eid", eid);
	}
}
