/*
 * Body of the updateAttribute call: the article's id, the access token, and a nested Attribute
 * holding the new settings.
 */
package net.cylalix.app.eyu.ui.article.moudle;

/** New attributes of a published article. */
public class EditArticleAttributeRequest {
	private String id;
	private String access_token;
	private Attribute attribute;

	public void setId(String id) {
		this.id = id;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setAttribute(Attribute attribute) {
		this.attribute = attribute;
	}
}
