/*
 * Each category row is a name plus a LinearLayout that is refilled on every bind with one inflated
 * TextView per track while the category is expanded. Clicks go to the ItemClick callback: a click
 * on the name passes the row position, a click on a track passes the row position and track index,
 * and nothing happens while no callback is set.
 */
package edu.whty.net.article.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.whty.net.article.models.Music;
import edu.whty.net.article.models.MusicCategory;

import java.util.List;

import net.cylalix.app.eyu.R;

/**
 * The music library: a row per category (its name; the first, "no music", is ticked when chosen),
 * its tracks under it while it is expanded (ticked when chosen, with "加载中" or "播放中").
 */
public class MusicDBAdapter extends RecyclerView.Adapter<MusicDBAdapter.Holder> {
	public interface ItemClick {
		void doClick(int position, View v);

		void doInnerItemClick(int parent, int child);
	}

	private final List<MusicCategory> data;
	private final Context context;
	private ItemClick itemClick;

	public MusicDBAdapter(List<MusicCategory> data, Context context) {
		this.data = data;
		this.context = context;
	}

	public void setItemClick(ItemClick itemClick) {
		this.itemClick = itemClick;
	}

	static class Holder extends RecyclerView.ViewHolder {
		final TextView name;
		final LinearLayout tracks;

		Holder(View view) {
			super(view);
			name = (TextView) view.findViewById(R.id.name);
			tracks = (LinearLayout) view.findViewById(R.id.music_list);
		}
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(context).inflate(R.layout.adapter_music_category, parent, false));
	}

	@Override
	public void onBindViewHolder(final Holder holder, int position) {
		final MusicCategory category = data.get(position);
		holder.name.setText(category.getCategory_name() + (category.isHeadSelected() ? " ✓" : ""));
		holder.name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClick != null) {
					// Reads the holder's adapter position at click time rather than the bound
					// position, so the callback gets the right row after items move.
					itemClick.doClick(holder.getAdapterPosition(), v);
				}
			}
		});
		// Clears tracks left from an earlier bind of this recycled holder, so collapsed or reused
		// rows don't keep old entries.
		holder.tracks.removeAllViews();
		List<Music> list = category.getCategory_music_list();
		// A collapsed category, or one with no list, ends binding with only its name shown.
		if (!category.isExpand() || list == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			Music music = list.get(i);
			TextView track = (TextView) LayoutInflater.from(context).inflate(R.layout.adapter_music_item, holder.tracks, false);
			track.setText(music.getTitle() + (music.isPreparing() ? " 加载中" : music.isPlaying() ? " 播放中" : "")
					+ (music.isCheck() ? " ✓" : ""));
			// Copies the loop index into a final local so the click listener can capture it.
			final int child = i;
			track.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClick != null) {
						itemClick.doInnerItemClick(holder.getAdapterPosition(), child);
					}
				}
			});
			holder.tracks.addView(track);
		}
	}

	@Override
	public int getItemCount() {
		return data.size();
	}
}
