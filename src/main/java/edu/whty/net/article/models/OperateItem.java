package edu.whty.net.article.models;

/**
 * An entry of an operations sheet: its title and icon.
 */
public class OperateItem {
	private String title;
	private int resoureId;

	public OperateItem(String title, int resoureId) {
		this.title = title;
		this.resoureId = resoureId;
	}

	public String getTitle() {
		return title;
	}

	public int getResoureId() {
		return resoureId;
	}
}
