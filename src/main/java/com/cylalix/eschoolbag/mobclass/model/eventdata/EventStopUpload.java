package com.cylalix.eschoolbag.mobclass.model.eventdata;

/**
 * Posted by the login screen when the class ends: uploads to the PC stop.
 */
public class EventStopUpload {
	private boolean stop;

	public EventStopUpload(boolean stop) {
		this.stop = stop;
	}
}
