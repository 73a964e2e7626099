package net.cylalix.app.eyu.im.task;

import net.cylalix.app.eyu.im.filter.NetMessageData;

/** One kind of IM message: its frame to send, what to do with one that arrives, and sending. */
public interface Task {
	NetMessageData packageMsg();

	void parseMsg(byte[] data);

	void postMsg();
}
