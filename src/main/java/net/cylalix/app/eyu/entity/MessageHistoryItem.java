package net.cylalix.app.eyu.entity;

import java.util.List;

import net.cylalix.app.eyu.db.Message;

/**
 * The chat messages a search found in one conversation (name).
 */
public class MessageHistoryItem {
	public String name;
	public List<Message> list;
}
