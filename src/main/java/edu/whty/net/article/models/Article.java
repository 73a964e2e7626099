package edu.whty.net.article.models;

/** One block (image and text) of a template article (the article-editor module). */
public class Article {
	private String imageUrl;
	private String text;

	public String getImageUrl() {
		return imageUrl;
	}

	public String getText() {
		return text;
	}
}
