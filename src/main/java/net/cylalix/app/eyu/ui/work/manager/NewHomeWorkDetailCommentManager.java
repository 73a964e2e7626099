package net.cylalix.app.eyu.ui.work.manager;

import org.json.JSONArray;

/**
 * A teacher's comment on a homework answer: a new one without eid (the answer's data is its
 * eid), else the comment eid changed. A score, when given, marks the answer too.
 */
public class NewHomeWorkDetailCommentManager extends WorkWebLoadManager {

	public void homeWorkDetailComment(String personId, String name, String aid, String eid, String content,
			String hwId, String hwType, String userType, String sid, JSONArray voices, String score) {
		post("/homework/comment", "personid", personId, "name", name, "aid", aid, "eid", eid,
				"content", content, "hwId", hwId, "hwType", hwType, "userType", userType, "sid", sid,
				"voices", voices.toString(), "score", score);
	}
}
