package com.cylalix.eschoolbag.mobclass.service.model;

import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;

import java.util.List;

/**
 * The PC's answer to the phone's login: the class state and its students. Posted once AppData
 * holds it.
 */
public class ClassData {
	private String className;
	private ClassSuperBean classInfo;
	private List<ClassHeartBeatStudentBean> students;

	public String getClassName() {
		return className;
	}

	public ClassSuperBean getClassInfo() {
		return classInfo;
	}

	public List<ClassHeartBeatStudentBean> getStudents() {
		return students;
	}
}
