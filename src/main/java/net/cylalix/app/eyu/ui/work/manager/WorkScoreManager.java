/*
 * Posts one homework answer's score, as given, through WorkWebLoadManager.
 */
package net.cylalix.app.eyu.ui.work.manager;

/**
 * Scores a homework answer.
 */
public class WorkScoreManager extends WorkWebLoadManager {

	public void homeworkScore(String aid, String score) {
		post("/homework/score", "aid", aid, "score", score);
	}
}
