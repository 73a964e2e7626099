package net.cylalix.app.eyu.ui.tabspec.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A row of a post's detail tabs: a comment or a reply (who, what, when, and startid: "0" for a
 * comment, the comment's id for a reply), or a person who praised or forwarded the post.
 */
public abstract class BaseCommit implements Serializable {
	public String id;
	public String startid;
	public String userId;
	public String userName;
	public String content;
	public String pubDate;

	public String getId() {
		return id;
	}

	/** Takes the fields of the space's JSON (id, startid, userId, userName, content, pubDate). */
	public <T extends BaseCommit> T read(JSONObject o) {
		id = o.optString("id");
		startid = o.optString("startid", "0");
		userId = o.optString("userId");
		userName = o.optString("userName");
		content = o.optString("content");
		pubDate = o.optString("pubDate");
		@SuppressWarnings("unchecked")
		T self = (T) this;
		return self;
	}
}
