/*
 * Lists the article columns of the user's school and returns the tapped one. onCreate builds an
 * empty ChoiceList page and asks the presenter for step 1 of the school's columns, using the
 * stored user's org id. onSuccess adds one row per column and checks the one whose id equals the
 * catId extra. A failure shows the message as a toast.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;

import edu.whty.net.article.models.ArticleColumn;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.article.moudle.ArticleColumnResult;
import net.cylalix.app.eyu.ui.article.moudle.ArticleContributeRequest;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.article.view.IArticleView;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * The column of the user's school to contribute to (extra "catId", the one chosen), from the
 * article server (contribution step 1). The pick goes back as "data".
 */
public class ArticleContributeActivity extends BaseArticleActivity<ArticlePresenter> implements IArticleView {
	private LinearLayout list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list = ChoiceList.show(this, getString(R.string.contribute_to_school));
		JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
		ArticleContributeRequest request = new ArticleContributeRequest();
		request.setStep(1);
		request.setType("school");
		request.setTypeid(user.getOrgid());
		// The tag 1 goes with the request; onSuccess and onFail do not check it.
		getPresenter().loadColumnList(request, 1);
	}

	@NonNull
	@Override
	public ArticlePresenter createPresenter() {
		return new ArticlePresenter(this);
	}

	@Override
	public void onLoad() {
	}

	@Override
	public void onSuccess(Object object, int tag) {
		String catId = getIntent().getStringExtra("catId");
		for (final ArticleColumn column : ((ArticleColumnResult) object).getResult().getList()) {
			// equals is called on the column id, so with no catId extra no row is checked: catId
			// null gives false for every row.
			ChoiceList.add(list, column.getName(), column.getId().equals(catId), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The whole column object goes back, not just its id.
					setResult(RESULT_OK, new Intent().putExtra("data", column));
					finish();
				}
			});
		}
	}

	@Override
	public void onFail(String msg, int tag) {
		ToastUtil.showToast(this, msg);
	}

	@Override
	public void onComplete() {
	}
}
