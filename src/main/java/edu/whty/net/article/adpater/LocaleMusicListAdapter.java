/*
 * Shows a list of Audio items from the list that initAdapter supplies; initAdapter must be called
 * before the adapter is attached, because getCount reads data directly.
 */
package edu.whty.net.article.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import edu.whty.net.article.models.Audio;

import java.util.List;

import net.cylalix.app.eyu.R;

/** The phone's music files: name, length (m:ss) and state ("加载中", "播放中", "已暂停" for the one picked). */
public class LocaleMusicListAdapter extends BaseAdapter {
	private Context context;
	private int layout;
	private List<Audio> data;

	public void initAdapter(Context context, int layout, List<Audio> data) {
		this.context = context;
		this.layout = layout;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when one is given, else inflates the layout passed to
		// initAdapter.
		View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
		// Time is in milliseconds: 125000 ms shows as 2:05, from 125000 / 60000 = 2 minutes and
		// 125000 / 1000 % 60 = 5 seconds.
		Audio audio = data.get(position);
		((TextView) view.findViewById(R.id.name)).setText(audio.getName());
		((TextView) view.findViewById(R.id.time)).setText(String.format("%d:%02d", audio.getTime() / 60000, audio.getTime() / 1000 % 60));
		((TextView) view.findViewById(R.id.state)).setText(!audio.isChecked() ? ""
				: audio.isPreparing() ? "加载中" : audio.isPlaying() ? "播放中" : "已暂停");
		return view;
	}
}
