package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/**
 * A scroll wheel of texts; the one in the middle is selected.
 */
public class WheelView extends NumberPicker {
	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItems(List<String> items) {
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(Math.max(items.size() - 1, 0));
		setDisplayedValues(items.isEmpty() ? null : items.toArray(new String[items.size()]));
		setWrapSelectorWheel(false);
		setValue(0);
	}

	public int getSeletedIndex() {
		return getValue();
	}
}
