package edu.whty.net.article.models;

/** An article's cover: the picture's address and its framing offset. */
public class Cover {
	private String app_thumb;
	private String app_offset;

	public void setApp_thumb(String app_thumb) {
		this.app_thumb = app_thumb;
	}

	public void setApp_offset(String app_offset) {
		this.app_offset = app_offset;
	}
}
