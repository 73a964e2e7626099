package edu.whty.net.article.event;

/** The background music picked in the music library: its id and name ("" for none). */
public class MusicInfoEvent {
	public String id;
	public String name;
}
