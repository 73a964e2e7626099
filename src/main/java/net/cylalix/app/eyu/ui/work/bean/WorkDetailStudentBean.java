/*
 * Holds one student's entry for a homework: ids, names and the spoken answer. Nothing in this
 * class sets the fields. It is Serializable, so a list of these can travel in an intent extra.
 */
package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;

import net.cylalix.app.eyu.ui.work.spoken.bean.StudentSpokenAnswerInfo;

/**
 * One student of a homework, with the spoken answer.
 */
public class WorkDetailStudentBean implements Serializable {
	private String hwId;
	private String workTitle;
	private String sid;
	private String sname;
	private String cid;
	/**
	 * SpokenStudentItemAdapter reads this without a null check, so every bean shown there needs it
	 * set.
	 */
	private StudentSpokenAnswerInfo studentSpokenAnswerInfo;

	public String getHwId() {
		return hwId;
	}

	public String getWorkTitle() {
		return workTitle;
	}

	public String getSid() {
		return sid;
	}

	public String getSname() {
		return sname;
	}

	public String getCid() {
		return cid;
	}

	public StudentSpokenAnswerInfo getStudentSpokenAnswerInfo() {
		return studentSpokenAnswerInfo;
	}
}
