package edu.whty.net.article.models;

/** A picture of the image picker (path on the phone); state is what the image editor did with it. */
public class ImageItem {
	public String path;
	public int state;

	/** The camera's tile has no picture. */
	public boolean isCamera() {
		return path == null;
	}
}
