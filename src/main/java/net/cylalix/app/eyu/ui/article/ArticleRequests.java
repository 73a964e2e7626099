package net.cylalix.app.eyu.ui.article;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;

import java.util.HashMap;

import io.reactivex.Flowable;

import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.article.api.ArticleService;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * The requests of an article's detail screens (ArticleService on the user's space) and its share.
 * A refusal or a network failure shows as a toast.
 */
class ArticleRequests {
	interface Done {
		void done(JsonObject result);
	}

	static ArticleService service(JyUser user) {
		return HttpApi.Instanse().getArticleService(user.getSpaceUrl());
	}

	/** The article's id and the user: {id, userid, username}. */
	static HashMap<String, Object> params(ArticleDetail detail, JyUser user) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", detail.getId());
		map.put("userid", user.getPersonid());
		map.put("username", user.getName());
		return map;
	}

	/** done gets the answer's result when its code is "000000". */
	static void call(final Context context, Flowable<JsonObject> request, final Done done) {
		HttpApi.bindLifeCycle(context, request).subscribe(new BaseSubscriber<JsonObject>() {
			@Override
			public void doOnNext(JsonObject answer) {
				if ("000000".equals(answer.get("code").getAsString())) {
					done.done(answer.getAsJsonObject("result"));
				} else {
					ToastUtil.showToast(context, answer.get("message").getAsString());
				}
			}

			@Override
			public void onError(Throwable t) {
				super.onError(t);
				ToastUtil.showToast(context, "网络异常，请稍后再试");
			}
		});
	}

	/** Sends a comment (not an empty one); once done the article counts it and done gets it. */
	static void comment(Context context, final ArticleDetail detail, JyUser user, String content, final Done done) {
		if (content.isEmpty()) {
			ToastUtil.showToast(context, "请输入评论内容");
			return;
		}
		HashMap<String, Object> map = params(detail, user);
		map.put("content", content);
		call(context, service(user).addComment(map), new Done() {
			@Override
			public void done(JsonObject result) {
				detail.setComment_count(String.valueOf(count(detail.getComment_count()) + 1));
				done.done(result.getAsJsonObject("info"));
			}
		});
	}

	/** Offers the article's title and address to the apps that share text. */
	static void share(Context context, ArticleDetail detail) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, detail.getTitle())
				.putExtra(Intent.EXTRA_TEXT, detail.getTitle() + " " + HttpActions.ARTICLE_BEAUTY_PREVIEW + detail.getId());
		context.startActivity(Intent.createChooser(send, "分享"));
	}

	/** A count of the article's fields ("" or null: 0). */
	static int count(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
