package net.cylalix.app.eyu.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a screen when the soft keyboard shows or hides: the window's visible part is measured at
 * each layout, and a keyboard is taken to cover more than a quarter of the screen.
 */
public class KeyboardHelper {
	public interface IKeyBoardVisibleListener {
		void onSoftKeyBoardVisible(boolean visible, int keyboardHeight, int screenHeight);
	}

	private View root;
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

	public void addOnSoftKeyBoardVisibleListener(Activity activity, final IKeyBoardVisibleListener listener) {
		root = activity.getWindow().getDecorView();
		layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			private boolean shown;

			@Override
			public void onGlobalLayout() {
				Rect visible = new Rect();
				root.getWindowVisibleDisplayFrame(visible);
				int screen = root.getHeight();
				int keyboard = screen - visible.bottom;
				if (keyboard > screen / 4 != shown) {
					shown = !shown;
					listener.onSoftKeyBoardVisible(shown, keyboard, screen);
				}
			}
		};
		root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	public void removeOnSoftKeyBoardVisibleListener() {
		root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
	}
}
