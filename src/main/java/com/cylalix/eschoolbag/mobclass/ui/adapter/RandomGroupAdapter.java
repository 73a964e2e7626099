/*
 * Backs the group list of the random group pick, keeping each group's state in two maps keyed by
 * group id: status holds 1 (picking) or 2 (picked), and picked holds the student name shown for a
 * picked group. setAllStatus puts every group of the current list into one state and clears all
 * names. setStatus records one result. getView reads both maps to show the name, the "randoming"
 * string or nothing, and isAllPickFinish is true once each listed group has status 2.
 */
package com.cylalix.eschoolbag.mobclass.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.bean.GroupBean;
import com.cylalix.eschoolbag.mobclass.service.model.RandomGroupData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The groups of the random group pick, each with its state: 0 waiting, 1 picking, 2 picked (with
 * the student the PC picked).
 */
public class RandomGroupAdapter extends BaseAdapter {
	public static final int STATUS_PICKING = 1;
	public static final int STATUS_PICKED = 2;

	private Context context;
	private List<GroupBean> data = new ArrayList<>();
	/**
	 * Keyed by group id rather than position, so entries outlive setData; a group with no entry
	 * here counts as waiting.
	 */
	private Map<String, Integer> status = new HashMap<>();
	private Map<String, String> picked = new HashMap<>();

	public RandomGroupAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<GroupBean> list) {
		data = list;
		notifyDataSetChanged();
	}

	public void setAllStatus(int s) {
		for (GroupBean group : data) {
			status.put(group.getgId(), s);
		}
		picked.clear();
		notifyDataSetChanged();
	}

	public void setStatus(RandomGroupData result) {
		status.put(result.getgId(), STATUS_PICKED);
		picked.put(result.getgId(), result.getStudentName());
		notifyDataSetChanged();
	}

	public boolean isAllPickFinish() {
		for (GroupBean group : data) {
			Integer s = status.get(group.getgId());
			// s is tested for null first because comparing a missing entry with an int would unbox
			// null and throw; an empty group list returns true.
			if (s == null || s != STATUS_PICKED) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public GroupBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_random_group, parent, false);
		}
		GroupBean group = data.get(position);
		TextView tvGroupName = (TextView) convertView.findViewById(R.id.tv_group_name);
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		tvGroupName.setText(group.getgName());
		Integer s = status.get(group.getgId());
		if (s != null && s == STATUS_PICKED) {
			tvName.setText(picked.get(group.getgId()));
		} else if (s != null && s == STATUS_PICKING) {
			tvName.setText(R.string.randoming);
		} else {
			tvName.setText("");
		}
		return convertView;
	}
}
