/*
 * Builds the USER_MSG frame for an outgoing chat message and files incoming ones in the local
 * database. For each arriving frame, IMConnectorManager's reader thread makes a new object with
 * the short constructor and calls parseMsg. Senders use the long constructor and call postMsg.
 */
package net.cylalix.app.eyu.im.task;

import android.content.Context;
import android.os.Bundle;

import com.google.protobuf.InvalidProtocolBufferException;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.db.DaoSession;
import net.cylalix.app.eyu.db.HistoryDao;
import net.cylalix.app.eyu.im.IMConnectorManager;
import net.cylalix.app.eyu.im.common.Constant;
import net.cylalix.app.eyu.im.filter.NetMessageData;
import net.cylalix.app.eyu.im.protobuf.Message;
import net.cylalix.app.eyu.log.Log;

/**
 * A chat message. Sending: packageMsg makes the frame of the message (the caller sends it).
 * Receiving: parseMsg stores it in MESSAGE, unread, as the head of its conversation in HISTORY
 * (the group's, or the sender's for a personal message), and posts the MsgPush history event.
 */
public class UserMsgTask implements Task {
	private net.cylalix.app.eyu.db.Message message;
	private long msgId;

	/**
	 * Used for arriving frames: message stays null, so only parseMsg applies.
	 */
	public UserMsgTask(Context context) {
	}

	public UserMsgTask(Context context, net.cylalix.app.eyu.db.Message message, long msgId) {
		this.message = message;
		this.msgId = msgId;
	}

	@Override
	public NetMessageData packageMsg() {
		return new NetMessageData(Constant.Cmd.USER_MSG, toProto(message, msgId).toByteArray());
	}

	/**
	 * ZhxyMsgTask shares this method and sends the same body under another command. The id travels
	 * as its decimal string.
	 */
	static Message.UserMsg toProto(net.cylalix.app.eyu.db.Message m, long msgId) {
		return Message.UserMsg.newBuilder().setMsgId(String.valueOf(msgId)).setType(m.getType())
				.setFromId(m.getFromId()).setFromName(m.getFromName()).setToId(m.getToId())
				.setToName(m.getToName()).setUserType(m.getUserType()).setIsGroup(m.getIsGroup())
				.setContent(m.getContent()).setCreateTime(m.getCreateTime()).build();
	}

	@Override
	public void parseMsg(byte[] data) {
		Message.UserMsg m;
		try {
			m = Message.UserMsg.parseFrom(data);
		} catch (InvalidProtocolBufferException e) {
			Log.e("UserMsgTask", "bad message: " + e);
			return;
		}
		// Only isGroup 1 counts as a group; any other value is filed as a personal message.
		boolean group = m.getIsGroup() == 1;
		net.cylalix.app.eyu.db.Message msg = new net.cylalix.app.eyu.db.Message();
		msg.setMsgId(m.getMsgId());
		msg.setType(m.getType());
		// The conversation key is the group's id, or the sender's id for a personal message, so
		// all messages from one peer share a toId.
		msg.setToId(group ? m.getToId() : m.getFromId());
		msg.setToName(group ? m.getToName() : m.getFromName());
		msg.setFromId(m.getFromId());
		msg.setFromName(m.getFromName());
		msg.setUserType(m.getUserType());
		msg.setIsGroup(m.getIsGroup());
		msg.setContent(m.getContent());
		msg.setFromOrTo(Constant.MsgWay.RECEIVE);
		msg.setCreateTime(m.getCreateTime());
		msg.setTopTime(m.getCreateTime());
		msg.setReadTime(0L);
		msg.setMetaData(0L);
		msg.setLatitude(0.00);
		msg.setLongitude(0.00);
		DaoSession daoSession = EyuApplication.I.getDaoSession();
		daoSession.getMessageDao().insertOrReplace(msg);
		HistoryDao historyDao = daoSession.getHistoryDao();
		net.cylalix.app.eyu.db.Message history = msg.clone();
		// There is one history row per toId. Reusing the first matching row's id makes
		// insertOrReplace overwrite that row, while a null id inserts a new one. For example, a
		// peer's first message adds a row and the second replaces it.
		List<net.cylalix.app.eyu.db.Message> hList = historyDao.queryBuilder()
				.where(HistoryDao.Properties.ToId.eq(msg.getToId())).list();
		history.setId(hList.isEmpty() ? null : hList.get(0).getId());
		historyDao.insertOrReplace(history);
		// Tells listeners of the history table that a conversation head changed.
		Bundle bundle = new Bundle();
		bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.MsgPush");
		bundle.putString("operate", "update");
		bundle.putString("table", "history");
		EventBus.getDefault().post(bundle);
	}

	@Override
	public void postMsg() {
		IMConnectorManager.getInstance().send(packageMsg());
	}
}
