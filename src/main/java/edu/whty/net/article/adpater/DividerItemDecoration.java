/*
 * Reserves space after each child in getItemOffsets, then paints the divider drawable into that
 * gap in onDraw, using the orientation given at construction to choose the bottom or the right
 * edge.
 */
package edu.whty.net.article.adpater;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A line (the drawable) between the rows of a vertical list, or between the columns of a horizontal one. */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
	private final Drawable divider;
	private final int orientation;

	public DividerItemDecoration(Context context, int orientation, int drawableRes) {
		this.divider = ContextCompat.getDrawable(context, drawableRes);
		this.orientation = orientation;
	}

	private int size() {
		// Uses the drawable's intrinsic height or width but never less than 1 pixel, so a drawable
		// with no intrinsic size, which reports -1, still gets a visible line.
		return Math.max(1, orientation == LinearLayoutManager.VERTICAL ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth());
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (orientation == LinearLayoutManager.VERTICAL) {
			outRect.set(0, 0, 0, size());
		} else {
			outRect.set(0, 0, size(), 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (orientation == LinearLayoutManager.VERTICAL) {
				// Spans the list's inner width and starts at the child's bottom edge, filling
				// exactly the offset reserved in getItemOffsets.
				divider.setBounds(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + size());
			} else {
				divider.setBounds(child.getRight(), parent.getPaddingTop(), child.getRight() + size(), parent.getHeight() - parent.getPaddingBottom());
			}
			divider.draw(c);
		}
	}
}
