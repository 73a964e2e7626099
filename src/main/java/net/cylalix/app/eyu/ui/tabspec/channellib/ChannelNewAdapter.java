package net.cylalix.app.eyu.ui.tabspec.channellib;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragment;
import net.cylalix.app.eyu.ui.tabspec.bean.MyChannel;

/**
 * The app manager's rows: section headers (channelType 0) and app tiles. A tap opens the app; in
 * edit mode it takes one of "my apps" (channelType 1) out of them, or puts an app of a section
 * at their end, and a drag moves one of them among them.
 */
public class ChannelNewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
	/** Whether "my apps" are being edited (one app manager at a time). */
	public static boolean isEditMode = false;

	private final Context context;
	private final DataChangeListenter listener;
	private final JyUser user;
	/** "My apps" changed since the last save. */
	boolean changed;

	public ChannelNewAdapter(Context context, DataChangeListenter listener, JyUser user) {
		this.context = context;
		this.listener = listener;
		this.user = user;
	}

	private List<MyChannel> list() {
		return listener.getAllChannel();
	}

	@Override
	public int getItemViewType(int position) {
		return list().get(position).channelType == 0 ? 0 : 1;
	}

	@Override
	public int getItemCount() {
		return list().size();
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 0) {
			TextView header = new TextView(context);
			header.setPadding(24, 24, 24, 8);
			return new BaseViewHolder(header);
		}
		return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_maingride, parent, false));
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		final MyChannel item = list().get(position);
		if (item.channelType == 0) {
			((TextView) holder.itemView).setText(item.name);
			return;
		}
		holder.setText(R.id.name, item.name);
		if (!TextUtils.isEmpty(item.logourl)) {
			Glide.with(context).load(item.logourl).into((ImageView) holder.getView(R.id.icon));
		}
		holder.getView(R.id.tv_count).setVisibility(TextUtils.isEmpty(item.content) ? View.INVISIBLE : View.VISIBLE);
		TextView mark = holder.getView(R.id.tv_edit);
		mark.setVisibility(isEditMode && (item.channelType == 1 || mine(item) == null) ? View.VISIBLE : View.GONE);
		mark.setText(item.channelType == 1 ? "－" : "＋");
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTap(item);
			}
		});
	}

	/** The "my apps" copy of the app, or null. */
	private MyChannel mine(MyChannel app) {
		for (MyChannel c : list()) {
			if (c.channelType == 1 && TextUtils.equals(c.id, app.id)) {
				return c;
			}
		}
		return null;
	}

	private void onTap(MyChannel item) {
		if (!isEditMode) {
			listener.onClickItem(item);
			MainNewFragment.enterX5Broaser((BaseActivity) context, item.appportalurl, user, item.name, null);
			MainNewFragment.addThirdAppEvent(context, item.name);
			return;
		}
		List<MyChannel> list = list();
		if (item.channelType == 1) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) == item) {
					list.remove(i);
					break;
				}
			}
			setClassify(item.id, "2");
		} else if (mine(item) == null) {
			setClassify(item.id, "0");
			MyChannel copy = (MyChannel) item.clone();
			copy.channelType = 1;
			list.add(endOfMine(), copy);
		} else {
			return;
		}
		changed = true;
		notifyDataSetChanged();
	}

	private void setClassify(String id, String personClassify) {
		for (MyChannel c : list()) {
			if (TextUtils.equals(c.id, id)) {
				c.personClassify = personClassify;
			}
		}
	}

	/** Where an added app goes: after the last of "my apps", else after their header. */
	private int endOfMine() {
		List<MyChannel> list = list();
		int at = list.size();
		for (int i = 0; i < list.size(); i++) {
			MyChannel c = list.get(i);
			if (c.channelType == 1 || (c.channelType == 0 && "我的应用".equals(c.name))) {
				at = i + 1;
			}
		}
		return at;
	}

	/** Moves one of "my apps" to another place among them (a drag step in edit mode). */
	public boolean onItemMove(int from, int to) {
		List<MyChannel> list = list();
		if (!isEditMode || list.get(from).channelType != 1 || list.get(to).channelType != 1) {
			return false;
		}
		list.add(to, list.remove(from));
		notifyItemMoved(from, to);
		changed = true;
		return true;
	}

	public interface DataChangeListenter {
		/** Save the rows (isChanged: "my apps" changed). */
		void saveData(boolean isChanged, List<MyChannel> myChannels);

		MyChannel createLast();

		void onClickItem(MyChannel myChannel);

		void close(boolean update);

		/** The rows shown, headers included; edits change this list. */
		List<MyChannel> getAllChannel();

		void reFreshData();
	}
}
