package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

/**
 * REPLACEMENT for MagicIndicator's ViewPagerHelper (net.lucode.hackware, not served): the strip
 * marks the page the pager shows.
 */
public class ViewPagerHelper {
	public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				magicIndicator.onPageSelected(position);
			}
		});
		magicIndicator.onPageSelected(viewPager.getCurrentItem());
	}
}
