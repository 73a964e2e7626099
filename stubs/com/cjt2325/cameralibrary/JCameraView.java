package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * STAND-IN for the CJT2325 CameraView library's JCameraView (com.cjt2325.cameralibrary, not
 * served). The camera is a device: this view shoots without one. A tap on its shutter "拍照" hands
 * back a grey 640x480 picture; a long press records a short video file (an MP4 header) under the
 * save path and hands back its path with a first frame; "返回" calls the left-button listener.
 * Features: 257 photo only, 258 video only, 259 both.
 */
public class JCameraView extends FrameLayout {
	private JCameraListener listener;
	private ClickListener leftClickListener;
	private String saveVideoPath;
	private int features = 259;

	public JCameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TextView shutter = button("拍照", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		shutter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null && (features & 1) != 0) {
					listener.captureSuccess(frame());
				}
			}
		});
		shutter.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (listener != null && (features & 2) != 0) {
					listener.recordSuccess(record(), frame());
				}
				return true;
			}
		});
		button("返回", Gravity.BOTTOM | Gravity.START).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (leftClickListener != null) {
					leftClickListener.onClick();
				}
			}
		});
	}

	private TextView button(String text, int gravity) {
		TextView b = new TextView(getContext());
		b.setText(text);
		b.setTextColor(Color.WHITE);
		b.setPadding(40, 40, 40, 40);
		addView(b, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
		return b;
	}

	private static Bitmap frame() {
		Bitmap b = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.GRAY);
		return b;
	}

	private String record() {
		File dir = new File(saveVideoPath);
		dir.mkdirs();
		File f = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
		try {
			FileOutputStream out = new FileOutputStream(f);
			out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0,
					'm', 'p', '4', '2', 'i', 's', 'o', 'm'});
			out.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return f.getPath();
	}

	public void setSaveVideoPath(String path) {
		saveVideoPath = path;
	}

	public void setFeatures(int state) {
		features = state;
	}

	/** The bit rate of a recording (the stand-in records no picture). */
	public void setMediaQuality(int quality) {
	}

	public void setJCameraLisenter(JCameraListener listener) {
		this.listener = listener;
	}

	public void setLeftClickListener(ClickListener listener) {
		leftClickListener = listener;
	}

	/** Opens the camera (none here). */
	public void onResume() {
	}

	/** Releases the camera (none here). */
	public void onPause() {
	}
}
