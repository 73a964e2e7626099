/*
 * Fills its bounds with a rounded rectangle whose corner radius is half the shorter side, so the
 * short ends become semicircles.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A filled pill: a rectangle of one colour with half-round ends.
 */
public class RoundDrawable extends Drawable {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public RoundDrawable(int color) {
		paint.setColor(color);
	}

	@Override
	public void draw(Canvas canvas) {
		rect.set(getBounds());
		// For bounds 200 x 60 the radius is 30, giving round ends 60 high.
		float radius = Math.min(rect.width(), rect.height()) / 2;
		canvas.drawRoundRect(rect, radius, radius, paint);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		// Reported as translucent because the anti-aliased edges and setAlpha leave pixels partly
		// transparent.
		return PixelFormat.TRANSLUCENT;
	}
}
