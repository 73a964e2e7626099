package net.cylalix.app.eyu.ui.article;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/** The plain choosers of the publish settings: a title, then one row per choice ("√" = chosen). */
class ChoiceList {
	/** Shows the title on the screen and gives the list to add rows to. */
	static LinearLayout show(Activity activity, String title) {
		activity.setTitle(title);
		LinearLayout list = new LinearLayout(activity);
		list.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroll = new ScrollView(activity);
		scroll.addView(list);
		activity.setContentView(scroll);
		return list;
	}

	/** A row; without a listener it is a heading. */
	static TextView add(LinearLayout list, String text, boolean checked, View.OnClickListener listener) {
		TextView row = new TextView(list.getContext());
		row.setText(checked ? "√ " + text : text);
		row.setPadding(listener == null ? 24 : 48, 24, 24, 24);
		row.setOnClickListener(listener);
		list.addView(row);
		return row;
	}
}
