package net.cylalix.app.eyu.ui.article.presenter;

import android.content.Context;

import io.reactivex.Flowable;

import java.io.File;
import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.article.api.ArticleService;
import net.cylalix.app.eyu.ui.article.moudle.ArticleContributeRequest;
import net.cylalix.app.eyu.ui.article.moudle.BaseArticleRequest;
import net.cylalix.app.eyu.ui.article.moudle.EditArticleAttributeRequest;
import net.cylalix.app.eyu.ui.article.moudle.PostArticleRequest;
import net.cylalix.app.eyu.ui.article.view.IArticleView;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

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

	public void getArticleDetail(String id, int reqType) {
		request(service().getArticleDetail(id), reqType);
	}

	/** The background-music library (MusicListResponse). */
	public void loadMusicList(int reqType) {
		request(service().getMusicList(), reqType);
	}

	/** The picture at the path, answered with its fileSrc. */
	public void uploadPostPhoto(String path, int reqType) {
		File file = new File(path);
		RequestBody data = RequestBody.create(MediaType.parse("image/*"), file);
		request(service().uploadPostPhoto(MultipartBody.Part.createFormData("personId", user().getPersonid()),
				MultipartBody.Part.createFormData("file", file.getName(), data)), reqType);
	}

	public void submitArticle(BaseArticleRequest req, int reqType) {
		request(service().submitArticle(req), reqType);
	}

	public void editArticle(BaseArticleRequest req, int reqType) {
		request(service().editArticle(req), reqType);
	}

	public void submitDraft(BaseArticleRequest req, int reqType) {
		request(service().submitDraft(req), reqType);
	}

	public void delArticle(PostArticleRequest req, int reqType) {
		request(service().delArticle(req), reqType);
	}

	public void getArticleCatalogList(int reqType) {
		request(service().getArticleCatalogList(), reqType);
	}

	public void updateAttribute(EditArticleAttributeRequest req, int reqType) {
		request(service().updateAttribute(req), reqType);
	}

	/** The columns to contribute to (step 1), or a contribution to one (step 2). */
	public void loadColumnList(ArticleContributeRequest req, int reqType) {
		request(service().loadColumnList(req), reqType);
	}

	private JyUser user() {
		return (JyUser) EyuApplication.I.readObject("eyu.user");
	}

	private ArticleService service() {
		return HttpApi.Instanse().getArticleService(user().getSpaceUrl());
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
