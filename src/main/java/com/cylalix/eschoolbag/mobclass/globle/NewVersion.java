/*
 * Keeps the connected teacher PC's software version as a four-digit integer and answers feature
 * checks against it. setClass must run with the class info before the checks reflect that PC;
 * until then pcVersion stays at its initial 2330.
 */
package com.cylalix.eschoolbag.mobclass.globle;

import android.util.Log;

import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;

public class NewVersion{
	public static int pcVersion = 2330;
	public static final int Version240 = 2400;
	public static final int Version250 = 2500;
	public static final int Version255 = 2550;

	public static void setClass(ClassSuperBean classInfo) {
		try {
			String teacherSoftwareVersion = classInfo.getTeacherSoftwareVersion();
			String classVersion = teacherSoftwareVersion.replace(".", "").trim();
			while(classVersion.length()<4){
				StringBuffer sb = new StringBuffer(classVersion);
				sb.append("0");
				classVersion = sb.toString();
			}
			if(classVersion.length()>4){
				classVersion = classVersion.substring(0,4);
			}
			int version = Integer.parseInt(classVersion);
			Log.d("NewVersion", "getCurrClassVersion: version=" + version);
			pcVersion = version;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isLow240() {
		return pcVersion < Version240;
	}
	public static boolean isLow250() {
		return pcVersion < Version250;
	}
	public static boolean isHigh250() {
		return pcVersion > Version250;
	}
	public static boolean isLow255() {
		return pcVersion < Version255;
	}

	/**
	 * useVersion is on the same four-digit scale; for example, Version255 (2550) passes once
	 * pcVersion is 2550 or higher.
	 */
	public static boolean isCanUse(int useVersion) {
		//如果设置为0则为没有版本限制，直接可操作
		if(useVersion == 0){
			return true;
		}
		if (pcVersion >= useVersion) {
			return true;
		}
		return false;
	}
}
