package edu.whty.net.article.event;

/** A named event between the article screens ("Close_preview", "load_draft_list"). */
public class Message {
	public String message;

	public Message(String message) {
		this.message = message;
	}
}
