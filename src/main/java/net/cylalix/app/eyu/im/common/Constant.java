package net.cylalix.app.eyu.im.common;

public class Constant {
	/** Direction of a message: sent by this user, or received. */
	public static class MsgWay {
		public static final int SEND = 0;
		public static final int RECEIVE = 1;
	}
}
