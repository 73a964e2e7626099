/*
 * Wraps the listener in a CustomItemTouchHelperCallback and hands it to ItemTouchHelper. The
 * caller still attaches the helper to a RecyclerView.
 */
package edu.whty.net.article.widget;

import android.support.v7.widget.helper.ItemTouchHelper;

/** Drag of the article editor's blocks (CustomItemTouchHelperCallback). */
public class CustomItemTouchHelper extends ItemTouchHelper {
	public CustomItemTouchHelper(CustomItemTouchHelperCallback.OnItemTouchCallbackListener listener) {
		super(new CustomItemTouchHelperCallback(listener));
	}
}
