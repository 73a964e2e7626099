/*
 * An article's settings, filled through setters and nested as the attribute of
 * EditArticleAttributeRequest. Every value, flags included, is carried as a string.
 */
package net.cylalix.app.eyu.ui.article.moudle;

/** An article's settings: category, visibility, pin, comment and repost, contribution to classes. */
public class Attribute {
	/**
	 * These names match the same settings in BaseArticleRequest, so an edit of attributes sends
	 * the same JSON keys that create and edit requests use.
	 */
	private String categoryid;
	private String tags;
	private String comment_status;
	private String copy_status;
	private String templateid;
	private String musicid;
	private String istop;
	private String external_type;
	private String class_contribute;

	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setComment_status(String comment_status) {
		this.comment_status = comment_status;
	}

	public void setCopy_status(String copy_status) {
		this.copy_status = copy_status;
	}

	public void setTemplateid(String templateid) {
		this.templateid = templateid;
	}

	public void setMusicid(String musicid) {
		this.musicid = musicid;
	}

	public void setIstop(String istop) {
		this.istop = istop;
	}

	public void setExternal_type(String external_type) {
		this.external_type = external_type;
	}

	public void setClass_contribute(String class_contribute) {
		this.class_contribute = class_contribute;
	}
}
