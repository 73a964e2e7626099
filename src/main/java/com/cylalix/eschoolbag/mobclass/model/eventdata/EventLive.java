package com.cylalix.eschoolbag.mobclass.model.eventdata;

/**
 * The PC's answer to a projection start: the port it receives the stream on and its screen size.
 */
public class EventLive {
	private int port;
	private float pixelWidth;
	private float pixelHeight;

	public int getPort() {
		return port;
	}

	public float getPixelWidth() {
		return pixelWidth;
	}

	public float getPixelHeight() {
		return pixelHeight;
	}
}
