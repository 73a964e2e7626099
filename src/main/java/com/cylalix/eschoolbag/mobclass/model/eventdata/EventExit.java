package com.cylalix.eschoolbag.mobclass.model.eventdata;

/**
 * Closes classroom screens: all of them when the class is left (all = true), otherwise only those
 * the PC controls (the PC went away).
 */
public class EventExit {
	private boolean all;

	public EventExit(boolean all) {
		this.all = all;
	}

	public boolean isAll() {
		return all;
	}
}
