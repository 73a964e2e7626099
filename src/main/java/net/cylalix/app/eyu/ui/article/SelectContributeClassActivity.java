/*
 * Shows a section for each class in the incoming mapList: the class name, then that class's
 * columns. The columns are requested in onCreate, with the class's list index as the tag. Each
 * onSuccess uses that tag to find the matching map and section, so responses may arrive in any
 * order. A picked column is stored in the class's map as JSON under "selectedColumn", and done
 * returns the same mapList, edited in place.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.whty.net.article.models.ArticleColumn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.article.moudle.ArticleColumnResult;
import net.cylalix.app.eyu.ui.article.moudle.ArticleContributeRequest;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.article.view.IArticleView;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONObject;

/**
 * The classes to contribute to (extra "mapList": classId, className, selectedColumn JSON
 * {columnId, columnName}), each with its columns from the article server (contribution step 1):
 * a tap picks the class's column, or drops the one picked; done gives the list back as "mapList".
 */
public class SelectContributeClassActivity extends BaseArticleActivity<ArticlePresenter> implements IArticleView {
	private ArrayList<Map<String, String>> mapList;
	/** Per class: its name, then its columns. */
	private final List<LinearLayout> sections = new ArrayList<LinearLayout>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout list = ChoiceList.show(this, getString(R.string.contribute_to_class));
		mapList = (ArrayList<Map<String, String>>) getIntent().getSerializableExtra("mapList");
		for (int i = 0; i < mapList.size(); i++) {
			LinearLayout section = new LinearLayout(this);
			section.setOrientation(LinearLayout.VERTICAL);
			list.addView(section);
			sections.add(section);
			// This name row is added before any column row, so it is child 0 of its section, which
			// the relabel loop skips.
			ChoiceList.add(section, mapList.get(i).get("className"), false, null);
			ArticleContributeRequest request = new ArticleContributeRequest();
			request.setStep(1);
			request.setType("class");
			request.setTypeid(mapList.get(i).get("classId"));
			getPresenter().loadColumnList(request, i);
		}
		ChoiceList.add(list, "完成", false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("mapList", mapList));
				finish();
			}
		});
	}

	/** The id of the column picked for the class, or "". */
	private static String columnId(Map<String, String> map) {
		// optString gives "" when the JSON has no columnId, and the catch gives "" when the stored
		// value cannot be parsed.
		try {
			return new JSONObject(map.get("selectedColumn")).optString("columnId");
		} catch (Exception e) {
			return "";
		}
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
		final Map<String, String> map = mapList.get(tag);
		final LinearLayout section = sections.get(tag);
		for (final ArticleColumn column : ((ArticleColumnResult) object).getResult().getList()) {
			// A row starts ticked only if it is the column already stored for this class, and it
			// is tagged with its ArticleColumn so the loop below can read it back.
			ChoiceList.add(section, column.getName(), column.getId().equals(columnId(map)), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the picked column clears the choice, and tapping another replaces
					// it, so a class has at most one column.
					if (column.getId().equals(columnId(map))) {
						map.remove("selectedColumn");
					} else {
						Map<String, String> picked = new HashMap<String, String>();
						picked.put("columnId", column.getId());
						picked.put("columnName", column.getName());
						map.put("selectedColumn", new JSONObject(picked).toString());
					}
					// the class's rows tick its column only
					for (int i = 1; i < section.getChildCount(); i++) {
						// Example: with columns A and B and A picked, tapping B stores B, and
						// children 1 and 2 become "A" and "√ B".
						ArticleColumn c = (ArticleColumn) section.getChildAt(i).getTag();
						((TextView) section.getChildAt(i)).setText(c.getId().equals(columnId(map)) ? "√ " + c.getName() : c.getName());
					}
				}
			}).setTag(column);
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
