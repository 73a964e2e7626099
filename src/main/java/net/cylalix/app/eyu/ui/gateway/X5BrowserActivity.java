package net.cylalix.app.eyu.ui.gateway;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.LaunchActivity;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.ui.MainActivity;

/**
 * A web page in the X5 web view (extras url; showTitle, default true; mCanReturn, default true:
 * false keeps the user on the page; isAdvertisingActivity: the page of the splash advert, after
 * which the app goes on as the launch screen would).
 */
public class X5BrowserActivity extends BaseActivity {
	private WebView webView;
	private boolean canReturn;
	private boolean advert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_x5_browser);
		Intent intent = getIntent();
		canReturn = intent.getBooleanExtra("mCanReturn", true);
		advert = intent.getBooleanExtra("isAdvertisingActivity", false);
		findViewById(R.id.x5_title_bar).setVisibility(
				intent.getBooleanExtra("showTitle", true) ? View.VISIBLE : View.GONE);
		final TextView title = (TextView) findViewById(R.id.x5_title);
		findViewById(R.id.x5_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		webView = (WebView) findViewById(R.id.x5_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(android.webkit.WebView view, String text) {
				title.setText(text);
			}
		});
		webView.loadUrl(intent.getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else if (canReturn) {
			if (advert) {
				// after the advert the app goes on from the launch screen to login or main
				Intent next = new Intent(this, EyuPreference.I().getBoolean("ifhaslogin", false)
						? MainActivity.class : LoginNewActivity.class);
				next.putExtra("needLogin", true);
				startActivity(next);
				EyuApplication.I.finishActivity(LaunchActivity.class);
			}
			finish();
		}
	}
}
