package net.cylalix.app.eyu.im.task;

import android.content.Context;

import net.cylalix.app.eyu.im.IMConnectorManager;
import net.cylalix.app.eyu.im.common.Constant;
import net.cylalix.app.eyu.im.filter.NetMessageData;

/**
 * A file share (type 82, content JSON of the net-disk resource) to one or more persons or groups
 * (toId "id1|id2"); postMsg sends it.
 */
public class ZhxyMsgTask implements Task {
	private net.cylalix.app.eyu.db.Message message;
	private long msgId;

	public ZhxyMsgTask(Context context, net.cylalix.app.eyu.db.Message message, long msgId) {
		this.message = message;
		this.msgId = msgId;
	}

	@Override
	public NetMessageData packageMsg() {
		return new NetMessageData(Constant.Cmd.ZHXY_MSG, UserMsgTask.toProto(message, msgId).toByteArray());
	}

	@Override
	public void parseMsg(byte[] data) {
	}

	@Override
	public void postMsg() {
		IMConnectorManager.getInstance().send(packageMsg());
	}
}
