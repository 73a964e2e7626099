package net.cylalix.app.eyu.ui.article;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Map;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * The classes to contribute to (extra "mapList": classId, className, selectedColumn JSON
 * {columnId, columnName}); done gives the list back as "mapList".
 */
public class SelectContributeClassActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout list = ChoiceList.show(this, getString(R.string.contribute_to_class));
		final ArrayList<Map<String, String>> mapList = (ArrayList<Map<String, String>>) getIntent()
				.getSerializableExtra("mapList");
		for (Map<String, String> map : mapList) {
			ChoiceList.add(list, map.get("className"), map.get("selectedColumn") != null, null);
		}
		ChoiceList.add(list, "完成", false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("mapList", mapList));
				finish();
			}
		});
	}
}
