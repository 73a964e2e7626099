/*
 * Runs a frame loop by posting nextFrame every FRAME_MS while animating; each frame bumps a
 * counter that onDraw uses to choose the lit icon. startAnim and stopAnim switch the loop on and
 * off and clear queued posts, and detaching the view clears them too.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.cylalix.eschoolbag.mobclass.R;

/**
 * The draw animation: four heads (or group icons for the group range) light up in turn until it
 * stops. Stopped with a result, it shows the picked head if one was set.
 */
public class RandomPickAnimView extends View {
	private static final int FRAME_MS = 120;
	private static final int[] HEADS = {R.drawable.honor_head1, R.drawable.honor_head2, R.drawable.honor_head3,
			R.drawable.honor_head4};
	private static final int[] GROUPS = {R.drawable.honor_group1, R.drawable.honor_group2, R.drawable.honor_group3,
			R.drawable.honor_group4};

	private boolean animating = false;
	private boolean showResult = false;
	private int frame = 0;
	private int groupType = 0;
	private int selectedHead = 0;

	private final Runnable nextFrame = new Runnable() {
		@Override
		public void run() {
			frame++;
			invalidate();
			// Reposting only while animating lets stopAnim end the loop even if a frame was
			// already queued.
			if (animating) {
				postDelayed(this, FRAME_MS);
			}
		}
	};

	public RandomPickAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isAnimating() {
		return animating;
	}

	public void startAnim() {
		animating = true;
		showResult = false;
		selectedHead = 0;
		// Drops a queued frame first so repeated startAnim calls don't run two loops at double
		// speed.
		removeCallbacks(nextFrame);
		postDelayed(nextFrame, FRAME_MS);
	}

	public void stopAnim(boolean showResult) {
		animating = false;
		this.showResult = showResult;
		removeCallbacks(nextFrame);
		invalidate();
	}

	/** 2 (all groups) shows group icons, other ranges heads. */
	public void setGroupType(int type) {
		groupType = type;
		invalidate();
	}

	public void setSelectedHead(int resId) {
		selectedHead = resId;
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(nextFrame);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each icon is a square as high as the view but no wider than a quarter of it, so four fit
		// side by side.
		int size = Math.min(getHeight(), getWidth() / 4);
		if (size <= 0) {
			return;
		}
		if (showResult && selectedHead != 0) {
			draw(canvas, selectedHead, (getWidth() - size) / 2, size, 255);
			return;
		}
		int[] icons = groupType == 2 ? GROUPS : HEADS;
		int left = (getWidth() - size * icons.length) / 2;
		for (int i = 0; i < icons.length; i++) {
			boolean lit = animating && frame % icons.length == i;
			// While animating, only the icon at frame % 4 is opaque and the others are drawn at
			// alpha 110, e.g. frame 6 lights icon 2; once stopped without a result, all four are
			// opaque.
			draw(canvas, icons[i], left + i * size, size, lit || !animating ? 255 : 110);
		}
	}

	private void draw(Canvas canvas, int resId, int left, int size, int alpha) {
		Drawable d = getResources().getDrawable(resId).mutate();
		int top = (getHeight() - size) / 2;
		d.setBounds(left, top, left + size, top + size);
		d.setAlpha(alpha);
		d.draw(canvas);
	}
}
