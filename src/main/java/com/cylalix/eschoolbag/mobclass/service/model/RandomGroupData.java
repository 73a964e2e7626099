package com.cylalix.eschoolbag.mobclass.service.model;

/**
 * One result of the random group pick: the student the PC picked in group gId.
 */
public class RandomGroupData {
	private String gId;
	private String studentName;

	public String getgId() {
		return gId;
	}

	public String getStudentName() {
		return studentName;
	}
}
