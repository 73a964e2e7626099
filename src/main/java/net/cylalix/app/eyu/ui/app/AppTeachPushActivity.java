package net.cylalix.app.eyu.ui.app;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * The teaching pushes (extras articleType, an ArticleType, or type 110/120).
 */
public class AppTeachPushActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("教学推送");
	}
}
