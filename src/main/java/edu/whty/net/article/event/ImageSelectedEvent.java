package edu.whty.net.article.event;

/**
 * The image picker's pick is in ImageListContent.SELECTED_IMAGES: for the screen that started it
 * (its "come_from"), with its "select" extra.
 */
public class ImageSelectedEvent {
	public String comeFrom;
	public boolean select;
}
