package net.cylalix.app.eyu.widget.pinnedlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list of rows under section rows (the adapter says which view types are sections). The
 * section rows scroll with the list; they are not pinned to the top.
 */
public class PinnedSectionListView extends ListView {

	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The shadow under a pinned section (none here). */
	public void setShadowVisible(boolean visible) {
	}
}
