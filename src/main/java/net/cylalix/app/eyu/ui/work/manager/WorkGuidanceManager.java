package net.cylalix.app.eyu.ui.work.manager;

/**
 * Scores guidance answers, in the teacher's name.
 */
public class WorkGuidanceManager extends WorkWebLoadManager {

	public void batchCommentScore(String personId, String name, String aid, String score) {
		post("/guidance/score", "personid", personId, "name", name, "aid", aid, "score", score);
	}
}
