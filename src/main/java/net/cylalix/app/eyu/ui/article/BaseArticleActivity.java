package net.cylalix.app.eyu.ui.article;

import android.os.Bundle;
import android.support.annotation.NonNull;

import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.article.view.IArticleView;

/**
 * Base of the article screens: createPresenter makes the screen's presenter in onCreate, and a
 * screen that is an IArticleView hears its answers until it is destroyed. Its one type parameter
 * is the presenter, so getPresenter() is an ArticlePresenter also where the class is used raw.
 */
public abstract class BaseArticleActivity<P extends ArticlePresenter> extends BaseActivity {
	private P presenter;

	@NonNull
	public abstract P createPresenter();

	public P getPresenter() {
		return presenter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		presenter = createPresenter();
		if (this instanceof IArticleView) {
			presenter.attachView((IArticleView) this);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		presenter.detachView();
		super.onDestroy();
	}
}
