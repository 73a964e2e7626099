package com.cylalix.eschoolbag.mobclass.model.eventdata;

/**
 * EventBus 3 event: stop uploading to the teacher's PC (posted when the login screen shows).
 */
public class EventStopUpload {
	private final boolean stop;

	public EventStopUpload(boolean stop) {
		this.stop = stop;
	}

	public boolean isStop() {
		return stop;
	}
}
