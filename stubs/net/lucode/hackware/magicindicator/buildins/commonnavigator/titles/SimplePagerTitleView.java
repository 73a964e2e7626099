package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * REPLACEMENT for MagicIndicator's SimplePagerTitleView (net.lucode.hackware, not served): a title
 * in the normal or the selected colour.
 */
public class SimplePagerTitleView extends TextView implements IPagerTitleView {
	private int normalColor;
	private int selectedColor;

	public SimplePagerTitleView(Context context) {
		super(context);
		// Only centres the text; the library's title also pads its sides and keeps to one line.
		setGravity(Gravity.CENTER);
	}

	public void setNormalColor(int normalColor) {
		this.normalColor = normalColor;
		setTextColor(normalColor);
	}

	public void setSelectedColor(int selectedColor) {
		this.selectedColor = selectedColor;
	}

	@Override
	public void onSelected(int index, int totalCount) {
		setSelected(true);
		setTextColor(selectedColor);
	}

	@Override
	public void onDeselected(int index, int totalCount) {
		setSelected(false);
		setTextColor(normalColor);
	}
}
