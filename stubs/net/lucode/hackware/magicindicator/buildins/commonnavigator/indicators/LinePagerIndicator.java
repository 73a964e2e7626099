package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

/**
 * REPLACEMENT for MagicIndicator's LinePagerIndicator (net.lucode.hackware, not served): a line of
 * lineWidth (mode 2, MODE_EXACTLY) centred under the selected title, yOffset above the bottom.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mode;
	private float yOffset;
	private float lineWidth;
	private float center = -1;

	public LinePagerIndicator(Context context) {
		super(context);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setYOffset(float yOffset) {
		this.yOffset = yOffset;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setColors(Integer... colors) {
		paint.setColor(colors[0]);
	}

	@Override
	public void onPageSelected(View title) {
		center = title.getLeft() + title.getWidth() / 2f;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (center < 0) {
			return;
		}
		// Any mode but 2 spans the whole indicator here, while the library fits the line to the
		// title (0) or its text (1).
		float half = (mode == 2 ? lineWidth : getWidth()) / 2f;
		float bottom = getHeight() - yOffset;
		canvas.drawRect(center - half, bottom - 2 * getResources().getDisplayMetrics().density, center + half, bottom, paint);
	}
}
