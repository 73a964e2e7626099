package edu.whty.net.article.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Frames a cover in a (long) picture: the picture fills the view's width and a window of the
 * cover's shape (4:3, the picture's full width) is dragged up and down over it; a touch off the
 * window is left to the parent (the ScrollView of a long picture). The framed part is
 * handed out when a picture is set (getInitBitMap) and after each drag (getBitmap).
 */
public class LongImageView extends View {
	public interface OnDrawFinish {
		void getBitmap(Bitmap bitmap);

		void getInitBitMap(Bitmap bitmap);
	}

	private final Paint frame = new Paint();
	private Bitmap bitmap;
	private OnDrawFinish onDrawFinish;
	/** Top of the window in the picture's pixels. */
	private int top;
	private float lastY;

	public LongImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		frame.setStyle(Paint.Style.STROKE);
		frame.setStrokeWidth(4);
		frame.setColor(Color.WHITE);
	}

	public void setOnDrawFinish(OnDrawFinish onDrawFinish) {
		this.onDrawFinish = onDrawFinish;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		top = 0;
		requestLayout();
		invalidate();
		if (bitmap != null && onDrawFinish != null) {
			onDrawFinish.getInitBitMap(framed());
		}
	}

	private int windowHeight() {
		return Math.min(bitmap.getHeight(), bitmap.getWidth() * 3 / 4);
	}

	private Bitmap framed() {
		return Bitmap.createBitmap(bitmap, 0, top, bitmap.getWidth(), windowHeight());
	}

	private float scale() {
		return getWidth() == 0 ? 1 : (float) getWidth() / bitmap.getWidth();
	}

	/** As wide as allowed, and as high as the picture at that width. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (bitmap == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(width * bitmap.getHeight() / bitmap.getWidth(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) {
			return;
		}
		float scale = scale();
		canvas.save();
		canvas.scale(scale, scale);
		canvas.drawBitmap(bitmap, 0, 0, null);
		canvas.drawRect(new Rect(0, top, bitmap.getWidth(), top + windowHeight()), frame);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			float y = event.getY() / scale();
			if (y < top || y > top + windowHeight()) {
				return false;
			}
			getParent().requestDisallowInterceptTouchEvent(true);
			lastY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
			int moved = (int) ((event.getY() - lastY) / scale());
			lastY = event.getY();
			top = Math.max(0, Math.min(bitmap.getHeight() - windowHeight(), top + moved));
			invalidate();
			if (event.getAction() == MotionEvent.ACTION_UP && onDrawFinish != null) {
				onDrawFinish.getBitmap(framed());
			}
		}
		return true;
	}
}
