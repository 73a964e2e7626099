package net.cylalix.app.eyu.im.common;

public class Constant {
	/** Direction of a message: sent by this user, or received. */
	public static class MsgWay {
		public static final int SEND = 0;
		public static final int RECEIVE = 1;
	}

	/** The command of an IM frame (im.filter.NetMessageData); the bodies are im.protobuf.Message's. */
	public static class Cmd {
		/** Message.Login, phone to server. */
		public static final int LOGIN = 1;
		/** Message.MsgGroupRequest, phone to server. */
		public static final int GROUP = 2;
		/** Message.MsgGroupResponse, server to phone. */
		public static final int GROUP_RESP = 3;
		/** Message.UserMsg, both ways. */
		public static final int USER_MSG = 4;
		/** Message.UserMsg of a file share, phone to server. */
		public static final int ZHXY_MSG = 5;
	}
}
