package com.cylalix.eschoolbag.mobclass.service.model.command;

/**
 * Payload of StartPick: range (0 all students, 1 online students, 2 groups), how many to pick and
 * the stop mode (0 auto, 1 on tap).
 */
public class SendRandomStatus {
	private int range;
	private int number;
	private int stopModel;

	public SendRandomStatus(int range, int number, int stopModel) {
		this.range = range;
		this.number = number;
		this.stopModel = stopModel;
	}
}
