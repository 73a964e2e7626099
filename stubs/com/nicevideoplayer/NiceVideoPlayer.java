package com.nicevideoplayer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.util.Map;

/**
 * REPLACEMENT for NiceVideoPlayer (com.nicevideoplayer, not served): the platform's VideoView
 * plays the address given to setUp; a tap starts or pauses it.
 */
public class NiceVideoPlayer extends FrameLayout {
	private final VideoView video;

	public NiceVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		video = new VideoView(context);
		addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (video.isPlaying()) {
					video.pause();
				} else {
					video.start();
				}
			}
		});
	}

	public void setUp(String url, Map<String, String> headers) {
		video.setVideoURI(Uri.parse(url), headers);
	}

	public void release() {
		video.stopPlayback();
	}
}
