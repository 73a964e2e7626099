package com.dtr.zbar.scanqr;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * STAND-IN for the ZBar QR scanner screen (a camera library): there is no camera here, so it
 * shows its title and scans nothing.
 */
public class CaptureZbarActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setText("扫一扫");
		setContentView(text);
	}
}
