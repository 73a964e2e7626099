/*
 * Holds one music file's data in private fields that are set one at a time. The checked, preparing
 * and playing flags sit beside the file's data, so a list can mark its rows without touching that
 * data.
 */
package edu.whty.net.article.models;

/** A music file of the phone (MediaStore): its names, length (ms), size, path and the list's marks. */
public class Audio {
	private String name;
	private String displayName;
	private int time;
	private long size;
	private String path;
	private boolean checked;
	/**
	 * Preparing and playing are separate flags, and nothing here stops both from being true.
	 * Whoever sets one has to clear the other.
	 */
	private boolean preparing;
	private boolean playing;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isPreparing() {
		return preparing;
	}

	public void setPreparing(boolean preparing) {
		this.preparing = preparing;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}
}
