/*
 * Holds one library track. id, title and url have getters only, so they are filled in from
 * outside, such as by a JSON reader. The three marks are transient, so Java serialization leaves
 * them out, and so does Gson by default.
 */
package edu.whty.net.article.models;

/** A background-music track of the library; check, playing and preparing are the list's marks. */
public class Music {
	private String id;
	private String title;
	private String url;
	private transient boolean check;
	private transient boolean playing;
	private transient boolean preparing;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	public boolean isPreparing() {
		return preparing;
	}

	public void setPreparing(boolean preparing) {
		this.preparing = preparing;
	}
}
