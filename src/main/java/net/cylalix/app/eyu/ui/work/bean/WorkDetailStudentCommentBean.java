/*
 * Holds a teacher's comment on one student's answer: ids, the author, the text and a list of voice
 * files. Setters fill most fields, and only eid and the text can be read back. The spoken-answer
 * row shows that text.
 */
package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A teacher's comment on a student's answer: text and voices.
 */
public class WorkDetailStudentCommentBean implements Serializable {
	private String aid;
	private String eid;
	private String ownerId;
	private String ownerName;
	private String evaluationContent;
	/**
	 * Starts as an empty list rather than null. setFileResource replaces the whole list with
	 * whatever it is given.
	 */
	private ArrayList<PostilRecorderFileInfo> fileResource = new ArrayList<PostilRecorderFileInfo>();

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getEvaluationContent() {
		return evaluationContent;
	}

	public void setEvaluationContent(String evaluationContent) {
		this.evaluationContent = evaluationContent;
	}

	public void setFileResource(ArrayList<PostilRecorderFileInfo> fileResource) {
		this.fileResource = fileResource;
	}
}
