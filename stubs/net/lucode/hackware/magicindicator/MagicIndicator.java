package net.lucode.hackware.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * REPLACEMENT for MagicIndicator's MagicIndicator (net.lucode.hackware, not served): the frame of
 * a tab strip (a CommonNavigator) that follows a ViewPager through ViewPagerHelper.
 */
public class MagicIndicator extends FrameLayout {
	private CommonNavigator navigator;

	public MagicIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNavigator(CommonNavigator navigator) {
		this.navigator = navigator;
		removeAllViews();
		addView(navigator);
	}

	public void onPageSelected(int position) {
		if (navigator != null) {
			navigator.onPageSelected(position);
		}
	}
}
