/*
 * Builds one tick row for each class in the stored user's class list, followed by a done row. A
 * tap toggles the class's membership in ticked and relabels the row with or without a "√ " prefix.
 * Done serializes the ticked class objects as a JSON array, in the order they were ticked.
 */
package net.cylalix.app.eyu.ui.article;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's classes to contribute to, ticked as in extra "classInfo" (JSON [{classId,
 * className}]); done gives the ticked ones back as "classInfo" (result of request 1008).
 */
public class SelectContributeClass2Activity extends BaseActivity {
	public static void launchForResult(Activity activity, String classInfo) {
		Intent intent = new Intent(activity, SelectContributeClass2Activity.class);
		intent.putExtra("classInfo", classInfo);
		activity.startActivityForResult(intent, 1008);
	}

	/**
	 * Holds the class objects themselves, so contains and remove match the same instances read
	 * from classes.
	 */
	private final List<JSONObject> ticked = new ArrayList<JSONObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout list = ChoiceList.show(this, getString(R.string.contribute_to_class));
		String classInfo = getIntent().getStringExtra("classInfo");
		JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
		try {
			JSONArray classes = new JSONArray(user.getClassEntitys());
			for (int i = 0; i < classes.length(); i++) {
				final JSONObject c = classes.getJSONObject(i);
				final String name = c.optString("className");
				// Example: if classInfo contains "12" in double quotes, a class whose classId is
				// 12 starts ticked; a missing classInfo ticks none.
				if (classInfo != null && classInfo.contains("\"" + c.optString("classId") + "\"")) {
					ticked.add(c);
				}
				ChoiceList.add(list, name, ticked.contains(c), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// remove returns false when the class was not ticked, and then it is
						// added, so each tap flips the tick.
						if (!ticked.remove(c)) {
							ticked.add(c);
						}
						((TextView) v).setText(ticked.contains(c) ? "√ " + name : name);
					}
				});
			}
		} catch (Exception e) {
			// no classes
		}
		ChoiceList.add(list, "完成", false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("classInfo", new JSONArray(ticked).toString()));
				finish();
			}
		});
	}
}
