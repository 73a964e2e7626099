/*
 * Shows a full-window advert over an activity. showSplashAdView reads the image and link that
 * updateSplashData stored in the "splash_ad" preferences; with no image it calls the listener's
 * dismiss at once. Otherwise it adds the view to the window's decor view, and the constructor
 * starts tick, which shows the seconds left on the skip button and reposts itself on the
 * main-thread handler once a second. dismiss acts only once, guarded by dismissed: it cancels
 * pending ticks, removes the view and reports true for a tap on the image or skip, false when the
 * countdown ends.
 */
package net.cylalix.app.eyu.ui.tabspec.views;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.cylalix.app.eyu.EyuApplication;

/**
 * The splash advert over the launch screen: the advert image stored by the last
 * updateSplashData, with a "跳过 n" countdown. A tap on the image reports its link; the end of
 * the countdown, the skip button or the tap dismiss it. With no advert stored it is dismissed at
 * once.
 */
public class SplashAdView extends FrameLayout {
	private static final String PREFS = "splash_ad";

	public interface OnSplashAdViewActionListener {
		void onSplashImageClick(String actionUrl);

		void onSplashAdViewDismiss(boolean initiativeDismiss);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final TextView skip;
	private final OnSplashAdViewActionListener listener;
	private int seconds;
	private boolean dismissed;

	private SplashAdView(Activity activity, int seconds, int defaultDrawableRes, String imgUrl,
			final String actionUrl, OnSplashAdViewActionListener listener) {
		super(activity);
		this.seconds = seconds;
		this.listener = listener;
		setBackgroundColor(Color.WHITE);
		ImageView image = new ImageView(activity);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ImageLoader.getInstance().displayImage(imgUrl, image, EyuApplication.defaultOptions(defaultDrawableRes));
		image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a link, a tap on the image is ignored and the countdown goes on.
				if (!TextUtils.isEmpty(actionUrl)) {
					SplashAdView.this.listener.onSplashImageClick(actionUrl);
					dismiss(true);
				}
			}
		});
		skip = new TextView(activity);
		skip.setTextColor(Color.WHITE);
		skip.setBackgroundColor(0x88000000);
		// 8 dp in pixels; with a top margin of pad * 3, the button sits 24 dp below the top edge.
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		skip.setPadding(pad, pad / 2, pad, pad / 2);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
		lp.setMargins(pad, pad * 3, pad, pad);
		addView(skip, lp);
		skip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss(true);
			}
		});
		tick();
	}

	private void tick() {
		if (dismissed) {
			return;
		}
		// The count is shown before it is decremented. With seconds = 3 the button shows 跳过 3, 2,
		// 1 a second apart, and the fourth tick, about 3 seconds in, dismisses the view; seconds
		// of 0 or less dismisses on the first tick.
		if (seconds <= 0) {
			dismiss(false);
			return;
		}
		skip.setText("跳过 " + seconds);
		seconds--;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				tick();
			}
		}, 1000);
	}

	private void dismiss(boolean initiative) {
		if (dismissed) {
			return;
		}
		dismissed = true;
		// Dropping every pending callback stops the next tick, and the dismissed flag turns any
		// later dismiss or tick into a no-op, so the listener hears about the dismissal once.
		handler.removeCallbacksAndMessages(null);
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		listener.onSplashAdViewDismiss(initiative);
	}

	/** Shows the stored advert for the given seconds over the activity's window. */
	public static void showSplashAdView(Activity activity, int seconds, int defaultDrawableRes,
			OnSplashAdViewActionListener listener) {
		SharedPreferences sp = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// With no stored image nothing is shown, and the listener gets a non-initiative dismiss.
		String img = sp.getString("imgUrl", null);
		if (TextUtils.isEmpty(img)) {
			listener.onSplashAdViewDismiss(false);
			return;
		}
		SplashAdView view = new SplashAdView(activity, seconds, defaultDrawableRes, img,
				sp.getString("actionUrl", null), listener);
		((ViewGroup) activity.getWindow().getDecorView()).addView(view,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Stores the advert of the next start (nulls remove it) and fetches its image ahead. */
	public static void updateSplashData(Context context, String imgUrl, String actionUrl) {
		// commit writes before returning, so the next showSplashAdView reads the new values;
		// putting null removes the key, so the next start shows no advert.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("imgUrl", imgUrl).putString("actionUrl", actionUrl).commit();
		if (!TextUtils.isEmpty(imgUrl)) {
			// Loads the image ahead, with no listener, so that ImageLoader can show it at the next
			// start without waiting for the network.
			ImageLoader.getInstance().loadImage(imgUrl, EyuApplication.defaultOptions(), null);
		}
	}
}
