package net.cylalix.app.eyu.ui.article;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.article.view.IArticleView;

/**
 * Base of the two music tabs: the view (mView) with its list (recyclerView), the upload bar
 * (linearLayout) and the no_data stub; the presenter, which a tab that is an IArticleView hears
 * until it is destroyed; doBusiness runs once the view is made.
 */
public abstract class BaseMusicFragment extends Fragment {
	protected View mView;
	protected RecyclerView recyclerView;
	protected LinearLayout linearLayout;
	private ArticlePresenter presenter;

	@NonNull
	public abstract ArticlePresenter createPresenter();

	public abstract void doBusiness();

	public ArticlePresenter getPresenter() {
		return presenter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_music, container, false);
		recyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
		linearLayout = (LinearLayout) mView.findViewById(R.id.upload_bar);
		presenter = createPresenter();
		if (this instanceof IArticleView) {
			presenter.attachView((IArticleView) this);
		}
		doBusiness();
		return mView;
	}

	@Override
	public void onDestroyView() {
		presenter.detachView();
		super.onDestroyView();
	}
}
