package edu.whty.net.article.widget.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop window over the picture, as parts (0..1) of the picture's width and height: at first
 * the whole picture; dragging moves the edge (or corner) nearest the finger.
 */
public class CropOverlayView extends View {
	final RectF window = new RectF(0, 0, 1, 1);
	private final Paint paint = new Paint();
	private boolean left, right, up, down;

	public CropOverlayView(Context context) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(Color.WHITE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(window.left * getWidth(), window.top * getHeight(), window.right * getWidth(),
				window.bottom * getHeight(), paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getWidth() == 0 || getHeight() == 0) {
			return false;
		}
		float x = event.getX() / getWidth();
		float y = event.getY() / getHeight();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			left = Math.abs(x - window.left) < 0.2f;
			right = !left && Math.abs(x - window.right) < 0.2f;
			up = Math.abs(y - window.top) < 0.2f;
			down = !up && Math.abs(y - window.bottom) < 0.2f;
		} else {
			// the window keeps at least a tenth of each side
			if (left) {
				window.left = Math.max(0, Math.min(x, window.right - 0.1f));
			} else if (right) {
				window.right = Math.min(1, Math.max(x, window.left + 0.1f));
			}
			if (up) {
				window.top = Math.max(0, Math.min(y, window.bottom - 0.1f));
			} else if (down) {
				window.bottom = Math.min(1, Math.max(y, window.top + 0.1f));
			}
			invalidate();
		}
		return true;
	}
}
