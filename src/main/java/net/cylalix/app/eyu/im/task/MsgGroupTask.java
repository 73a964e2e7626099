package net.cylalix.app.eyu.im.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.im.IMConnectorManager;
import net.cylalix.app.eyu.im.common.Constant;
import net.cylalix.app.eyu.im.filter.NetMessageData;
import net.cylalix.app.eyu.im.protobuf.Message;

/**
 * A group request to the IM server: action 1 asks for the user's groups, 2 creates a discussion
 * group of the members (no group id) or adds them to the group. The answer comes back as a
 * MsgGroupResponse, which MsgGroupRespTask handles.
 */
public class MsgGroupTask implements Task {
	private int action;
	private String groupId;
	private List<String> members;

	public MsgGroupTask(Context context, int action) {
		this(context, action, "", new ArrayList<String>());
	}

	public MsgGroupTask(Context context, int action, String groupId, List<String> members) {
		this.action = action;
		this.groupId = groupId;
		this.members = members;
	}

	@Override
	public NetMessageData packageMsg() {
		Message.MsgGroupRequest request = Message.MsgGroupRequest.newBuilder().setAction(action)
				.setGroupID(groupId).addAllUserList(members).build();
		return new NetMessageData(Constant.Cmd.GROUP, request.toByteArray());
	}

	@Override
	public void parseMsg(byte[] data) {
	}

	@Override
	public void postMsg() {
		IMConnectorManager.getInstance().send(packageMsg());
	}
}
