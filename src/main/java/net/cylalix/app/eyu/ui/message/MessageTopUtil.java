package net.cylalix.app.eyu.ui.message;

import android.os.Bundle;

import de.greenrobot.event.EventBus;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.db.HistoryDao;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.im.common.Constant;

/**
 * Keeps the fixed rows of the messages tab (HISTORY) up to date.
 */
public class MessageTopUtil {

	/**
	 * The teacher's homework row (type 40, which opens the teacher's work list) moves to time with
	 * the state; its text becomes content unless that is null. It is made when missing, and the tab
	 * hears of it on the bus.
	 */
	public static void updateTeacherWorkMessage(long time, int state, String content) {
		HistoryDao historyDao = EyuApplication.I.getDaoSession().getHistoryDao();
		Message history = historyDao.queryBuilder().where(HistoryDao.Properties.Type.eq(40)).unique();
		if (history == null) {
			history = new Message();
			history.setMsgId("teacher_work");
			history.setType(40);
			history.setFromOrTo(Constant.MsgWay.RECEIVE);
			history.setFromId("888888");
			history.setFromName("系统管理员");
			history.setToId("888888");
			history.setToName("作业");
			history.setContent("作业批改");
		}
		history.setCreateTime(time);
		history.setTopTime(time);
		history.setState(state);
		if (content != null) {
			history.setContent(content);
		}
		historyDao.insertOrReplaceInTx(history);
		Bundle bundle = new Bundle();
		bundle.putString("operate", "update");
		bundle.putString("table", "history");
		EventBus.getDefault().post(bundle);
	}
}
