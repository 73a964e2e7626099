package com.cjt2325.cameralibrary.listener;

/** STAND-IN for the CJT2325 CameraView library's ClickListener (not served). */
public interface ClickListener {
	void onClick();
}
