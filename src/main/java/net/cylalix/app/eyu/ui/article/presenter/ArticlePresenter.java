package net.cylalix.app.eyu.ui.article.presenter;

import android.content.Context;

import io.reactivex.Flowable;

import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.article.api.ArticleService;
import net.cylalix.app.eyu.ui.article.view.IArticleView;

/**
 * The article screens' requests to the article server (the user's space server). Each answer goes
 * to the attached view: onLoad, then onSuccess(answer, reqType) or onFail(message, reqType), then
 * onComplete. It is made with the screen's context; the screen attaches itself as the view.
 */
public class ArticlePresenter {
	private final Context context;
	private IArticleView view;

	public ArticlePresenter(Context context) {
		this.context = context;
	}

	public void attachView(IArticleView view) {
		this.view = view;
	}

	public void detachView() {
		view = null;
	}

	/** Articles whose titles hold the keyword: {userid, access_token, pagesize, page, keyword}. */
	public void searchArticleList(HashMap<String, Object> params, int reqType) {
		request(service().searchArticleList(params), reqType);
	}

	/** A list of the user's: {userid, type (mine, favorite, friend, draft), pagesize, page}. */
	public void getArticleList(HashMap<String, Object> params, int reqType) {
		request(service().getArticleList(params), reqType);
	}

	/** The user's contributions: {userid, pagesize, page}. */
	public void getContributeList(HashMap<String, Object> params, int reqType) {
		request(service().getContributeList(params), reqType);
	}

	private ArticleService service() {
		JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
		return HttpApi.Instanse().getArticleService(user.getSpaceUrl());
	}

	private <T> void request(Flowable<T> call, final int reqType) {
		if (view != null) {
			view.onLoad();
		}
		HttpApi.bindLifeCycle(context, call).subscribe(new BaseSubscriber<T>() {
			@Override
			public void doOnNext(T t) {
				if (view != null) {
					view.onSuccess(t, reqType);
					view.onComplete();
				}
			}

			@Override
			public void onError(Throwable t) {
				super.onError(t);
				if (view != null) {
					view.onFail("网络请求失败", reqType);
					view.onComplete();
				}
			}
		});
	}
}
