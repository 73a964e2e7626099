package net.cylalix.app.eyu.ui.tabspec.bean;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.db.MessageDao;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.im.common.Constant;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.tabspec.AdBean;

/**
 * The home tab's data: the user's apps and adverts from the backend, and from the message
 * database the message counts and the unread app messages (type 21, content {"id": app id, ...})
 * that put a badge on an app.
 */
public class DataFactory {
	public static final int TYPE_APP_MESSAGE = 21;

	/** The last tile of the grid: 更多, which opens the app manager (native_832). */
	public static MyChannel getAllItem() {
		MyChannel item = new MyChannel();
		item.name = "更多";
		item.appportalurl = "native_832";
		item.resId = R.drawable.home_app_more;
		item.channelType = 1;
		return item;
	}

	public static void getMainData(BaseActivity activity, JyUser user, BaseSubscriber<MainAppResponse> subscriber) {
		HttpApi.bindLifeCycle(activity, HttpApi.Instanse().getMicroAppService().getMainData(params(user)))
				.subscribe(subscriber);
	}

	public static void getAdData(BaseActivity activity, JyUser user, BaseSubscriber<AdBean> subscriber) {
		HttpApi.bindLifeCycle(activity, HttpApi.Instanse().getMicroAppService().getAdData(params(user)))
				.subscribe(subscriber);
	}

	private static HashMap<String, Object> params(JyUser user) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("personId", user.getPersonid());
		map.put("usertype", user.getUsertype());
		map.put("orgaid", user.getOrgid());
		map.put("platformCode", user.getPlatformCode());
		map.put("loginPlatformCode", user.getLoginPlatformCode());
		return map;
	}

	/** The received messages on allTv; the unread ones on countTv, hidden when there are none. */
	public static void setTextNum(TextView allTv, TextView countTv) {
		if (allTv == null || countTv == null) {
			return;
		}
		long unread = unread().buildCount().count();
		allTv.setText(String.valueOf(received().buildCount().count()));
		countTv.setText(unread > 99 ? "99+" : String.valueOf(unread));
		countTv.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
	}

	/** Marks every received message read. */
	public static void setMessageRead() {
		markRead(unread().list());
	}

	/** The unread app messages. */
	public static List<Message> getNewApp() {
		QueryBuilder<Message> qb = unread();
		qb.where(MessageDao.Properties.Type.eq(TYPE_APP_MESSAGE));
		return qb.list();
	}

	/** The class circle's badge is seen. */
	public static void setArchiveMessageHasRead() {
		EyuPreference.I().putBoolean("native_820", false);
	}

	/** The app messages of this content are read. */
	public static void setAppMessageHasRead(String content) {
		QueryBuilder<Message> qb = unread();
		qb.where(MessageDao.Properties.Type.eq(TYPE_APP_MESSAGE), MessageDao.Properties.Content.eq(content));
		markRead(qb.list());
	}

	private static QueryBuilder<Message> received() {
		QueryBuilder<Message> qb = EyuApplication.I.getDaoSession().getMessageDao().queryBuilder();
		qb.where(MessageDao.Properties.FromOrTo.eq(Constant.MsgWay.RECEIVE));
		return qb;
	}

	private static QueryBuilder<Message> unread() {
		QueryBuilder<Message> qb = received();
		qb.whereOr(MessageDao.Properties.ReadTime.isNull(), MessageDao.Properties.ReadTime.eq(0));
		return qb;
	}

	/** Marks the messages read and tells the tabs (Bundle table "history", operate "update"). */
	private static void markRead(List<Message> messages) {
		long now = System.currentTimeMillis();
		for (Message m : messages) {
			m.setReadTime(now);
			m.setState(1);
		}
		EyuApplication.I.getDaoSession().getMessageDao().updateInTx(messages);
		Bundle bundle = new Bundle();
		bundle.putString("operate", "update");
		bundle.putString("table", "history");
		EventBus.getDefault().post(bundle);
	}
}
