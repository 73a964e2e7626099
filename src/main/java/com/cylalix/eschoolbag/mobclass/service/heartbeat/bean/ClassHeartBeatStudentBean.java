package com.cylalix.eschoolbag.mobclass.service.heartbeat.bean;

import java.io.Serializable;

/**
 * A student of the class on the teacher's PC, with the group the student sits in.
 */
public class ClassHeartBeatStudentBean implements Serializable {
	private String id;
	private String name;
	private String gId;
	private String gName;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getgId() {
		return gId;
	}

	public String getgName() {
		return gName;
	}
}
