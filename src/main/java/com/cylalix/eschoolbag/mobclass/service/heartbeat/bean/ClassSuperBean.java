package com.cylalix.eschoolbag.mobclass.service.heartbeat.bean;

import java.io.Serializable;

/**
 * Class information that the teacher's PC sends in its heartbeat.
 */
public class ClassSuperBean implements Serializable {
	private String teacherSoftwareVersion;
	private int teacherLoginType;
	private boolean authorized;

	public String getTeacherSoftwareVersion() {
		return teacherSoftwareVersion;
	}

	public int getTeacherLoginType() {
		return teacherLoginType;
	}

	public boolean isAuthorized() {
		return authorized;
	}
}
