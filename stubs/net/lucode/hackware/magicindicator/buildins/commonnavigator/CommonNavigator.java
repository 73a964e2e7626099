package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * REPLACEMENT for MagicIndicator's CommonNavigator (net.lucode.hackware, not served): the
 * adapter's titles side by side, sharing the width (so the strip never scrolls), with its
 * indicator over them.
 */
public class CommonNavigator extends FrameLayout {
	private final LinearLayout titles;
	private IPagerIndicator indicator;
	private int selected;

	public CommonNavigator(Context context) {
		super(context);
		titles = new LinearLayout(context);
		addView(titles, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Where a scrolling strip keeps the selected title; titles sharing the width never scroll. */
	public void setScrollPivotX(float scrollPivotX) {
	}

	/**
	 * The adapter is read once; unlike the library's navigator, titles are not rebuilt when the
	 * adapter's data change.
	 */
	public void setAdapter(CommonNavigatorAdapter adapter) {
		titles.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			titles.addView((View) adapter.getTitleView(getContext(), i),
					new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		indicator = adapter.getIndicator(getContext());
		addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		onPageSelected(selected);
	}

	public void onPageSelected(int position) {
		selected = position;
		for (int i = 0; i < titles.getChildCount(); i++) {
			IPagerTitleView title = (IPagerTitleView) titles.getChildAt(i);
			if (i == position) {
				title.onSelected(i, titles.getChildCount());
			} else {
				title.onDeselected(i, titles.getChildCount());
			}
		}
		if (indicator != null && position < titles.getChildCount()) {
			indicator.onPageSelected(titles.getChildAt(position));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		onPageSelected(selected);
	}
}
