/*
 * Body of the two-step contribute call, sent as JSON from its private fields. It has setters only,
 * so callers fill a new instance for each step.
 */
package net.cylalix.app.eyu.ui.article.moudle;

/** A contribution of an article to a class's or school's column (step 2: submit). */
public class ArticleContributeRequest {
	/**
	 * Selects the step: step 1 asks for the columns of the class or school given by type and
	 * typeid; step 2 contributes the article of id to one of them.
	 */
	private int step;
	private String access_token;
	private String id;
	private String userid;
	private String username;
	private String usertype;
	private String organizationid;
	private String organizationname;
	private String type;
	private String typeid;
	private String catid;
	private String catname;

	public void setStep(int step) {
		this.step = step;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public void setOrganizationid(String organizationid) {
		this.organizationid = organizationid;
	}

	public void setOrganizationname(String organizationname) {
		this.organizationname = organizationname;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public void setCatname(String catname) {
		this.catname = catname;
	}
}
