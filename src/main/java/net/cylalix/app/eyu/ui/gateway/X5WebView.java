package net.cylalix.app.eyu.ui.gateway;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The app's web view of pages inside screens (articles): the X5 web view with JavaScript on.
 */
public class X5WebView extends WebView {
	public X5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
	}
}
