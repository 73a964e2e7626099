/*
 * Adapts ItemTouchHelper's callback to a small listener. Each move, swipe and end of drag goes
 * straight on to the listener, and the class itself only fixes which directions are allowed.
 */
package edu.whty.net.article.widget;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/** Rows are dragged up and down after a long press (no swipe); the listener moves them. */
public class CustomItemTouchHelperCallback extends ItemTouchHelper.Callback {
	public interface OnItemTouchCallbackListener {
		boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

		void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

		void clearView();
	}

	private final OnItemTouchCallbackListener listener;

	public CustomItemTouchHelperCallback(OnItemTouchCallbackListener listener) {
		this.listener = listener;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		// The swipe flags are 0, so no gesture reaches onSwiped. Only up and down drags produce
		// onMove.
		return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
		return listener.onMove(recyclerView, viewHolder, target);
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		listener.onSwiped(viewHolder, direction);
	}

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		// super.clearView first resets the row's drag offset and elevation. Only then is the
		// listener told the drag ended, so it sees the row back in place.
		super.clearView(recyclerView, viewHolder);
		listener.clearView();
	}
}
