package net.cylalix.app.eyu.ui.archives;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * Publishes a shot to the class circle (extras capturePath: the picture or the video's first
 * frame; for a video also videoPath, fid: its uploaded address, resourceId).
 */
public class ArchivesPublishActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("发布");
	}
}
