package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * A subscription (article type) that pushes articles: the extra "articleType" of the teaching
 * pushes, and the "articleType" of the subscription event on the bus.
 */
public class ArticleType implements Serializable {
	private static final long serialVersionUID = 1L;

	private String articleTypeId;
	private String articleTypeName;
	private String articleSubImage;
	private String articleTitle;
	private boolean isLock;

	public void setArticleTypeId(String articleTypeId) {
		this.articleTypeId = articleTypeId;
	}

	public String getArticleTypeName() {
		return articleTypeName;
	}

	public void setArticleTypeName(String articleTypeName) {
		this.articleTypeName = articleTypeName;
	}

	public void setArticleSubImage(String articleSubImage) {
		this.articleSubImage = articleSubImage;
	}

	public void setArticleTitle(String articleTitle) {
		this.articleTitle = articleTitle;
	}

	public void setIsLock(boolean isLock) {
		this.isLock = isLock;
	}
}
