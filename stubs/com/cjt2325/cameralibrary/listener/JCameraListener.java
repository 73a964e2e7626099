package com.cjt2325.cameralibrary.listener;

import android.graphics.Bitmap;

/** STAND-IN for the CJT2325 CameraView library's JCameraListener (not served): a shot's result. */
public interface JCameraListener {
	void captureSuccess(Bitmap bitmap);

	void recordSuccess(String url, Bitmap firstFrame);
}
