package net.cylalix.app.eyu.ui.article.view;

/**
 * A screen that hears ArticlePresenter's answers: onLoad when a request starts, then onSuccess
 * (the answer, the request's reqType) or onFail (a message), then onComplete.
 */
public interface IArticleView {
	void onLoad();

	void onSuccess(Object object, int tag);

	void onFail(String msg, int tag);

	void onComplete();
}
