package net.cylalix.app.eyu.ui.work.manager;

import org.json.JSONArray;

/**
 * A teacher's comment on a guidance answer: a new one without eid (the answer's data is its
 * eid), else the comment eid changed. A score, when given, marks the answer too.
 */
public class WorkGuidanceDetailAddCommentManager extends WorkWebLoadManager {

	public void send(String aid, String eid, String content, String personId, String name, JSONArray voices,
			String score) {
		post("/guidance/comment", "aid", aid, "eid", eid, "content", content, "personid", personId,
				"name", name, "voices", voices.toString(), "score", score);
	}
}
