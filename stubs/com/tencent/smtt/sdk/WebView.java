package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

/**
 * STAND-IN for the X5 WebView (Tencent TBS): the system WebView (see QbSdk).
 */
public class WebView extends android.webkit.WebView {
	public WebView(Context context) {
		super(context);
	}

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
