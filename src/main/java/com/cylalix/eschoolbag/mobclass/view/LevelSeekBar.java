/*
 * Draws a horizontal track with MAX_LEVEL dots and lets a touch select the dot closest to its x,
 * drawing the selected level as a larger, darker dot. Dot positions come from dotX, which works
 * from the current size and padding and is shared by drawing and hit-testing.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of levels 1 to MAX_LEVEL: a touch picks the nearest level and tells the listener when it
 * changed. setLevel does not tell it.
 */
public class LevelSeekBar extends View {
	private static final int MAX_LEVEL = 4;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int level = 1;
	private OnLevelChangeListener listener;

	public LevelSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLevel(int level) {
		// Clamps out-of-range input, so 0 becomes 1 and 9 becomes 4.
		this.level = Math.max(1, Math.min(MAX_LEVEL, level));
		invalidate();
	}

	public void setOnLevelChangeListener(OnLevelChangeListener listener) {
		this.listener = listener;
	}

	/** x of level's dot. */
	private float dotX(int level) {
		float radius = getHeight() / 4f;
		float left = getPaddingLeft() + radius;
		float width = getWidth() - getPaddingRight() - radius - left;
		// Spreads the dots evenly between the inset ends; with left 20 and usable width 300, level
		// 3 sits at 20 + 300 * 2 / 3 = 220.
		return left + width * (level - 1) / (MAX_LEVEL - 1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Declines touches until the view has been laid out with a width.
		if (getWidth() == 0) {
			return false;
		}
		int nearest = 1;
		for (int i = 2; i <= MAX_LEVEL; i++) {
			if (Math.abs(event.getX() - dotX(i)) < Math.abs(event.getX() - dotX(nearest))) {
				nearest = i;
			}
		}
		if (nearest != level) {
			setLevel(nearest);
			if (listener != null) {
				listener.onLevelChange(level);
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cy = getHeight() / 2f;
		float radius = getHeight() / 4f;
		paint.setColor(Color.parseColor("#85b49b"));
		paint.setStrokeWidth(radius / 2);
		canvas.drawLine(dotX(1), cy, dotX(MAX_LEVEL), cy, paint);
		for (int i = 1; i <= MAX_LEVEL; i++) {
			paint.setColor(Color.parseColor(i == level ? "#469167" : "#85b49b"));
			canvas.drawCircle(dotX(i), cy, i == level ? radius : radius / 2, paint);
		}
	}

	public interface OnLevelChangeListener {
		void onLevelChange(int level);
	}
}
