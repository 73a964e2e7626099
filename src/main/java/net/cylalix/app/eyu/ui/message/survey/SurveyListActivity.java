/*
 * Creates the survey list screen: BaseActivity's onCreate runs first, then the fixed Chinese title
 * is set.
 */
package net.cylalix.app.eyu.ui.message.survey;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * The surveys (extra msg_type).
 */
public class SurveyListActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("问卷调查");
	}
}
