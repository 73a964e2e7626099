package net.cylalix.app.eyu.widget;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A background behind a ViewPager whose colour moves from one page's colour to the next as the
 * pages are swiped. It listens to the pager itself and passes the events on.
 */
public class ColorAnimationView extends View implements ViewPager.OnPageChangeListener {
	private static final int[] COLORS = {0xFF5FB4F0, 0xFF7ED29A, 0xFFF5B15C, 0xFFEE7D7D};
	private final ArgbEvaluator evaluator = new ArgbEvaluator();
	private ViewPager.OnPageChangeListener listener;
	private int count;

	public ColorAnimationView(Context context) {
		super(context);
	}

	public ColorAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmViewPager(ViewPager pager, int count) {
		this.count = count;
		pager.addOnPageChangeListener(this);
		setBackgroundColor(color(0));
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	private int color(int page) {
		return COLORS[page % COLORS.length];
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		int next = Math.min(position + 1, Math.max(count - 1, 0));
		setBackgroundColor((Integer) evaluator.evaluate(offset, color(position), color(next)));
		if (listener != null) {
			listener.onPageScrolled(position, offset, offsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
