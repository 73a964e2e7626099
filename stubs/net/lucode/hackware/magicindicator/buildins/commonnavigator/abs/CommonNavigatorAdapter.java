package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/** REPLACEMENT for MagicIndicator's CommonNavigatorAdapter (net.lucode.hackware, not served). */
public abstract class CommonNavigatorAdapter {
	/**
	 * Lacks the library's notifyDataSetChanged, so a navigator keeps the count it read in
	 * setAdapter.
	 */
	public abstract int getCount();

	public abstract IPagerTitleView getTitleView(Context context, int index);

	public abstract IPagerIndicator getIndicator(Context context);
}
