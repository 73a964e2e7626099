package com.cylalix.eschoolbag.mobclass;

import android.content.Context;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.service.model.ClassData;

import java.io.InputStream;
import java.util.List;
import java.util.Properties;

/**
 * What the phone knows of the class: the teacher's PC address (the app setting in assets
 * mobclass/pc.properties) and the class the PC sent on login.
 */
public class AppData {
	private static final String TAG = "AppData";
	private static final String PC_SETTING = "mobclass/pc.properties";
	private static AppData data = new AppData();

	private String pcHost = "127.0.0.1";
	private int pcPort;
	private ClassData classData;

	public static AppData getData() {
		return data;
	}

	/** Reads host and port of the teacher's PC from the app's setting. */
	public void loadPcAddress(Context context) {
		try {
			InputStream in = context.getAssets().open(PC_SETTING);
			Properties properties = new Properties();
			properties.load(in);
			in.close();
			pcHost = properties.getProperty("host", pcHost).trim();
			pcPort = Integer.parseInt(properties.getProperty("port", "0").trim());
		} catch (Exception e) {
			Log.e(TAG, "loadPcAddress: " + e.toString());
		}
	}

	public String getPcHost() {
		return pcHost;
	}

	public int getPcPort() {
		return pcPort;
	}

	public ClassData getClassData() {
		return classData;
	}

	public void setClassData(ClassData classData) {
		this.classData = classData;
	}

	/** null before the PC sent its class. */
	public List<ClassHeartBeatStudentBean> getCurrentClassStudents() {
		return classData == null ? null : classData.getStudents();
	}

	/** null for an id that is not in the class. */
	public String getSNameById(String id) {
		List<ClassHeartBeatStudentBean> students = getCurrentClassStudents();
		if (students == null || id == null) {
			return null;
		}
		for (ClassHeartBeatStudentBean student : students) {
			if (id.equals(student.getId())) {
				return student.getName();
			}
		}
		return null;
	}

	/** Where the projected screen is streamed: the PC's host, on the port the PC gave. */
	public String getLiveURL(int port) {
		return "tcp://" + pcHost + ":" + port;
	}
}
