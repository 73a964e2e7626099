/*
 * Shows a list of filter strings as one-line rows and colours the row whose text equals the title
 * passed to setTitle. Rows are reused through convertView, and the text view is looked up with
 * ViewHolder.get.
 */
package net.cylalix.app.eyu.ui.spatial.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.utils.ViewHolder;

public class SpataialFilterAdapter extends ArrayAdapter<String> {
	private LayoutInflater mInflater;
	private String mTitle;

	public SpataialFilterAdapter(Context context, List<String> filters) {
		super(context, 0, filters);
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 设置title
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		this.mTitle = title;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		String filter = getItem(position);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.spataial_item_filter, null);
		}

		TextView tv_name = ViewHolder.get(convertView, R.id.textView1);
		tv_name.setText(filter);

		// When no title is set, no colour is applied, so a reused row keeps the colour from its
		// layout or from its last use.
		if (!TextUtils.isEmpty(mTitle)) {
			if (filter.equals(mTitle)) {
				tv_name.setTextColor(Color.parseColor("#45c018"));
			} else {
				tv_name.setTextColor(Color.parseColor("#212121"));
			}
		}

		return convertView;
	}
}
