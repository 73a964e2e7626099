package com.cylalix.rtmpstreamer.utils;

/**
 * Size of the projected picture that the phone asks the PC for (payload of command 700).
 */
public class PreviewSize {
	private int width;
	private int height;
	private int scale;

	public PreviewSize(int width, int height, int scale) {
		this.width = width;
		this.height = height;
		this.scale = scale;
	}
}
