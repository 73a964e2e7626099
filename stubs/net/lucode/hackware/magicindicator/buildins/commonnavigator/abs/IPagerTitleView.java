package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** REPLACEMENT for MagicIndicator's IPagerTitleView (net.lucode.hackware, not served): a tab title. */
public interface IPagerTitleView {
	void onSelected(int index, int totalCount);

	void onDeselected(int index, int totalCount);
}
