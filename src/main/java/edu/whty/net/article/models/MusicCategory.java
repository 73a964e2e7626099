package edu.whty.net.article.models;

import java.util.List;

/** A category of the music library with its tracks; headSelected and expand are the list's marks. */
public class MusicCategory {
	private String category_name;
	private List<Music> category_music_list;
	private transient boolean headSelected;
	private transient boolean expand;

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public List<Music> getCategory_music_list() {
		return category_music_list;
	}

	public boolean isHeadSelected() {
		return headSelected;
	}

	public void setHeadSelected(boolean headSelected) {
		this.headSelected = headSelected;
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}
}
