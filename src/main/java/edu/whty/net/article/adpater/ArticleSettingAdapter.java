/*
 * Binds each ArticleSetting to a row, where goNextPage decides whether the row shows a text value
 * or a checkbox.
 */
package edu.whty.net.article.adpater;

import android.content.Context;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.whty.net.article.models.ArticleSetting;

import java.util.List;

import net.cylalix.app.eyu.R;

/** The publish settings' rows: name and description, then the choice shown or the toggle. */
public class ArticleSettingAdapter extends BaseQuickAdapter<ArticleSetting, BaseViewHolder> {
	public ArticleSettingAdapter(int layoutResId, List<ArticleSetting> data, Context context) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, ArticleSetting item) {
		helper.setText(R.id.title, item.name);
		helper.setText(R.id.tip, item.desc);
		// Rows that open another page show their value and hide the checkbox; the other rows show
		// an empty value and a checkbox reflecting selected.
		helper.setText(R.id.content, item.goNextPage ? item.value : "");
		CheckBox check = helper.getView(R.id.check);
		check.setVisibility(item.goNextPage ? android.view.View.GONE : android.view.View.VISIBLE);
		check.setChecked(item.selected);
	}
}
