package net.cylalix.app.eyu.ui.spatial.presenter;

import com.google.gson.JsonObject;

import java.util.HashMap;

import io.reactivex.Flowable;

import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialBean;

/**
 * The space's requests of a post (HttpApi's DongTaiService): its comments, a new comment or reply,
 * praise and its cancel, forward. Each result goes to the callback on the main thread; a praise,
 * its cancel or a forward done also changes the post's counts.
 */
public class SpatialHomeAdapterPresenter {

	public interface HomeAdapterPresenterCallback {
		void onGetCommentStarted();

		/** The whole answer, as JSON text. */
		void onGetCommentSuccessed(String result);

		void onGetCommentFailed(String errorMessage);

		void onSendPraiseStarted(SpatialBean bean);

		void onSendPraiseSuccessed(SpatialBean bean);

		void onSendPraiseFailed(SpatialBean bean, String errorMessage);

		/** After a cancel of a praise, done or not. */
		void onCancelPraiseEnd();

		void onDelSpatailStarted(SpatialBean bean);

		void onDelSpatailSuccessed(SpatialBean bean);

		void onDelSpatailFailed(SpatialBean bean, String errorMessage);

		void onSendForwardSuccessed();

		void onSendForwardFailed(String message);

		void onSendCommentStarted(String content);

		/** The new comment or reply, as JSON text. */
		void onSendCommentSuccessed(String content, String json);

		void onSendCommentFailed(String content, String errorMessage);
	}

	private final HomeAdapterPresenterCallback callback;

	public SpatialHomeAdapterPresenter(HomeAdapterPresenterCallback callback) {
		this.callback = callback;
	}

	/** The post's comments, praises and forwards (type and order as the space takes them). */
	public void getComment(String id, String type, String page, String rows, String order, String personId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		map.put("type", type);
		map.put("page", page);
		map.put("rows", rows);
		map.put("order", order);
		map.put("personId", personId);
		callback.onGetCommentStarted();
		call(HttpApi.Instanse().getDongTaiService().getComment(map), new Answer() {
			@Override
			void ok(JsonObject answer) {
				callback.onGetCommentSuccessed(answer.toString());
			}

			@Override
			void failed(String message) {
				callback.onGetCommentFailed(message);
			}
		});
	}

	/** A comment on the post (startid "0") or a reply to its comment startid. */
	public void sendComment(String id, String startid, final String content, JyUser user) {
		HashMap<String, Object> map = person(id, user);
		map.put("startid", startid);
		map.put("content", content);
		callback.onSendCommentStarted(content);
		call(HttpApi.Instanse().getDongTaiService().sendComment(map), new Answer() {
			@Override
			void ok(JsonObject answer) {
				callback.onSendCommentSuccessed(content, answer.get("data").toString());
			}

			@Override
			void failed(String message) {
				callback.onSendCommentFailed(content, message);
			}
		});
	}

	public void sendPraise(final SpatialBean bean, JyUser user) {
		callback.onSendPraiseStarted(bean);
		call(HttpApi.Instanse().getDongTaiService().sendPraise(person(bean.id, user)), new Answer() {
			@Override
			void ok(JsonObject answer) {
				bean.praised = true;
				bean.praiseNum++;
				callback.onSendPraiseSuccessed(bean);
			}

			@Override
			void failed(String message) {
				callback.onSendPraiseFailed(bean, message);
			}
		});
	}

	public void cancelPraise(final SpatialBean bean, JyUser user) {
		call(HttpApi.Instanse().getDongTaiService().cancelPraise(person(bean.id, user)), new Answer() {
			@Override
			void ok(JsonObject answer) {
				bean.praised = false;
				bean.praiseNum--;
				callback.onCancelPraiseEnd();
			}

			@Override
			void failed(String message) {
				callback.onCancelPraiseEnd();
			}
		});
	}

	public void sendForward(final SpatialBean bean, JyUser user) {
		call(HttpApi.Instanse().getDongTaiService().sendForward(person(bean.id, user)), new Answer() {
			@Override
			void ok(JsonObject answer) {
				bean.forwardNum++;
				callback.onSendForwardSuccessed();
			}

			@Override
			void failed(String message) {
				callback.onSendForwardFailed(message);
			}
		});
	}

	private static HashMap<String, Object> person(String id, JyUser user) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		map.put("userId", user.getPersonid());
		map.put("userName", user.getName());
		return map;
	}

	/** What to do with an answer: code "000000", or its message (or a network failure). */
	private abstract static class Answer {
		abstract void ok(JsonObject answer);

		abstract void failed(String message);
	}

	private static void call(Flowable<JsonObject> request, final Answer answer) {
		HttpApi.bindLifeCycle(null, request).subscribe(new BaseSubscriber<JsonObject>() {
			@Override
			public void doOnNext(JsonObject result) {
				if ("000000".equals(result.get("code").getAsString())) {
					answer.ok(result);
				} else {
					answer.failed(result.get("message").getAsString());
				}
			}

			@Override
			public void onError(Throwable t) {
				super.onError(t);
				answer.failed("网络异常，请稍后再试");
			}
		});
	}
}
