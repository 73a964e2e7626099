/*
 * Holds the request fields shared by PostArticleRequest and TemplateArticleRequest, which each add
 * their own content. Instances are the bodies of the submit, edit and draft calls. Those calls
 * type the body as Object, so the subclass's content is written too. Only id has a getter, and
 * every field except cover is a string.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import edu.whty.net.article.models.Cover;

/** The fields an article's create, edit and draft requests share (sent as JSON). */
public class BaseArticleRequest {
	/**
	 * Left unset for submitArticle; editArticle updates the article with this id, or creates one
	 * when there is none.
	 */
	private String id;
	private String access_token;
	private String userid;
	private String username;
	private String organizationid;
	private String categoryid;
	private String external_type;
	private String usertype;
	private String title;
	private String comment_status;
	private String copy_status;
	private String istop;
	private String templateid;
	private String musicid;
	private String type;
	private String class_contribute;
	/**
	 * The only field that is not a string; it is written as a nested JSON object.
	 */
	private Cover cover;
	private String tags;
	private String areacode;
	private String status;
	/**
	 * Names the draft that submitDraft overwrites; when it is unset, a new draft is made.
	 */
	private String draftid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setOrganizationid(String organizationid) {
		this.organizationid = organizationid;
	}

	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;
	}

	public void setExternal_type(String external_type) {
		this.external_type = external_type;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setComment_status(String comment_status) {
		this.comment_status = comment_status;
	}

	public void setCopy_status(String copy_status) {
		this.copy_status = copy_status;
	}

	public void setIstop(String istop) {
		this.istop = istop;
	}

	public void setTemplateid(String templateid) {
		this.templateid = templateid;
	}

	public void setMusicid(String musicid) {
		this.musicid = musicid;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setClass_contribute(String class_contribute) {
		this.class_contribute = class_contribute;
	}

	public void setCover(Cover cover) {
		this.cover = cover;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setAreacode(String areacode) {
		this.areacode = areacode;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setDraftid(String draftid) {
		this.draftid = draftid;
	}
}
