/*
 * Hosts the app manager as a four-column RecyclerView grid over the listener's getAllChannel rows,
 * with a button that toggles the static ChannelNewAdapter.isEditMode, which the adapter also
 * reads. setDataChangeListenter must run before either button is tapped, because it creates the
 * adapter and sets the listener that the click handlers use. Leaving edit mode passes the
 * adapter's changed flag and the rows to saveData, then clears the flag. notifyDataChange relabels
 * the button and rebinds every row.
 */
package net.cylalix.app.eyu.ui.tabspec.channellib;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;

/**
 * The app manager: a title bar (关闭, 编辑/完成) over the sections in four columns. 编辑 starts
 * editing "my apps"; 完成 saves the rows through the listener and ends it.
 */
public class ChannelManagerView extends LinearLayout {
	private ChannelNewAdapter adapter;
	private ChannelNewAdapter.DataChangeListenter listener;
	private final TextView editBtn;

	public ChannelManagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		inflate(context, R.layout.view_channel_manager, this);
		editBtn = (TextView) findViewById(R.id.channel_edit);
		editBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ChannelNewAdapter.isEditMode) {
					// Saving happens only on the way out of edit mode, before the flag flips, so
					// entering edit mode saves nothing.
					listener.saveData(adapter.changed, listener.getAllChannel());
					adapter.changed = false;
				}
				ChannelNewAdapter.isEditMode = !ChannelNewAdapter.isEditMode;
				notifyDataChange();
			}
		});
		findViewById(R.id.channel_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing passes false and skips saveData, so unsaved edits stay only in the list
				// that getAllChannel returns.
				listener.close(false);
			}
		});
	}

	public void setDataChangeListenter(ChannelNewAdapter.DataChangeListenter listener, JyUser user) {
		this.listener = listener;
		adapter = new ChannelNewAdapter(getContext(), listener, user);
		RecyclerView list = (RecyclerView) findViewById(R.id.channel_list);
		GridLayoutManager layout = new GridLayoutManager(getContext(), 4);
		layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// A header takes all 4 spans, so each section starts on a new row; a tile takes 1,
				// so four fit in a row.
				return adapter.getItemViewType(position) == 0 ? 4 : 1;
			}
		});
		list.setLayoutManager(layout);
		list.setAdapter(adapter);
		new ItemTouchHelper(new ItemTouchHelper.Callback() {
			@Override
			public int getMovementFlags(RecyclerView view, RecyclerView.ViewHolder holder) {
				int at = holder.getAdapterPosition();
				// Only tiles of "my apps" (channelType 1) can be dragged, and only in edit mode;
				// the position is -1 when the holder has no adapter position, so it is checked
				// before get.
				boolean mine = ChannelNewAdapter.isEditMode && at >= 0
						&& ChannelManagerView.this.listener.getAllChannel().get(at).channelType == 1;
				return makeMovementFlags(mine ? ItemTouchHelper.UP | ItemTouchHelper.DOWN
						| ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0, 0);
			}

			@Override
			public boolean onMove(RecyclerView view, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
				return adapter.onItemMove(holder.getAdapterPosition(), target.getAdapterPosition());
			}

			@Override
			public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
			}
		}).attachToRecyclerView(list);
		// Labels the button for the current mode at once.
		notifyDataChange();
	}

	public void notifyDataChange() {
		editBtn.setText(ChannelNewAdapter.isEditMode ? "完成" : "编辑");
		adapter.notifyDataSetChanged();
	}
}
