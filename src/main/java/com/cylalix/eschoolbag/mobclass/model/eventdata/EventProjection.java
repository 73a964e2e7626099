package com.cylalix.eschoolbag.mobclass.model.eventdata;

/**
 * The PC tells whether the projected stream reaches it.
 */
public class EventProjection {
	private boolean connected;

	public boolean isConnected() {
		return connected;
	}
}
