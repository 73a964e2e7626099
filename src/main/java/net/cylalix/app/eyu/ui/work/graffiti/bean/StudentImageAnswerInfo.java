/*
 * Carries one student's picture answer through marking. It holds the ids that locate the answer,
 * the picture URL, and the marking state: praise flag, score, comment eid and text, and the voice
 * list. PictureMarkActivity reads and changes this one object in place, so these fields are that
 * screen's state.
 */
package net.cylalix.app.eyu.ui.work.graffiti.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.ui.work.bean.PostilRecorderFileInfo;

/**
 * A student's picture answer as the marking teacher sees it. type 1 is a guidance (辅导) answer,
 * 2 a homework answer; eid is the teacher's comment on it, once there is one.
 */
public class StudentImageAnswerInfo implements Serializable {
	private int type;
	private String firstAid;
	private String hwId;
	private String hwType;
	private String workTitle;
	private String cid;
	private String sid;
	private String sname;
	private String picUrl;
	/**
	 * A value of 1 means praised. PictureMarkActivity treats any other value as not praised.
	 */
	private int isPraised;
	private String score;
	/**
	 * When this is null or empty, the marking screen shows the answer as not commented.
	 */
	private String eid;
	private String evaluationContent;
	/**
	 * Starts empty and is returned as the same list, so callers add to it and clear it directly.
	 */
	private List<PostilRecorderFileInfo> voiceList = new ArrayList<PostilRecorderFileInfo>();

	public int getType() {
		return type;
	}

	public String getFirstAid() {
		return firstAid;
	}

	public String getHwId() {
		return hwId;
	}

	public String getHwType() {
		return hwType;
	}

	public String getWorkTitle() {
		return workTitle;
	}

	public String getCid() {
		return cid;
	}

	public String getSid() {
		return sid;
	}

	public String getSname() {
		return sname;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public int getIsPraised() {
		return isPraised;
	}

	public void setIsPraised(int isPraised) {
		this.isPraised = isPraised;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

	public String getEvaluationContent() {
		return evaluationContent;
	}

	public void setEvaluationContent(String evaluationContent) {
		this.evaluationContent = evaluationContent;
	}

	public List<PostilRecorderFileInfo> getVoiceList() {
		return voiceList;
	}
}
