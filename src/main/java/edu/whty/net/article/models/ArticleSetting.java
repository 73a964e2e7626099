package edu.whty.net.article.models;

/** A row of the publish settings: a choice (key shown as value) or a toggle (selected). */
public class ArticleSetting {
	public String key;
	public String value;
	public String name;
	public String desc;
	public boolean goNextPage;
	public boolean selected;
}
