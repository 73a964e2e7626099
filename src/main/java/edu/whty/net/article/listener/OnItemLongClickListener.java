package edu.whty.net.article.listener;

import android.view.View;

/** A long press on a block of the article editor (its card, its list index). */
public interface OnItemLongClickListener {
	void onLongClick(View v, int position);
}
