package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

/** REPLACEMENT for MagicIndicator's IPagerIndicator (net.lucode.hackware, not served): marks the selected title. */
public interface IPagerIndicator {
	void onPageSelected(View title);
}
