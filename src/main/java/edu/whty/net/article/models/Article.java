package edu.whty.net.article.models;

/**
 * One block (image and text) of a template article (the article-editor module); expand, hide and
 * index are the block editor's marks, not sent.
 */
public class Article {
	private String imageUrl;
	private String text;
	private transient boolean expand;
	private transient boolean hide;
	private transient int index;

	public Article() {
	}

	public Article(String imageUrl, String text) {
		this.imageUrl = imageUrl;
		this.text = text;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}

	public boolean isHide() {
		return hide;
	}

	public void setHide(boolean hide) {
		this.hide = hide;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
