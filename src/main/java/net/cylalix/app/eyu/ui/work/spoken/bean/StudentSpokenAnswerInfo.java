/*
 * Holds what one spoken-answer row draws: the praise count, the names and this teacher's flag, the
 * comment, and the per-sentence results. Setters let these change in place, and the adapter
 * redraws from them.
 */
package net.cylalix.app.eyu.ui.work.spoken.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.ui.work.bean.WorkDetailStudentCommentBean;

/**
 * A student's spoken answer: its praises, the teacher's comment and the evaluation per sentence.
 */
public class StudentSpokenAnswerInfo implements Serializable {
	private String id;
	private int praisedNum;
	/**
	 * Starts empty. The row joins the names with 、, so A and B give A、B.
	 */
	private List<String> praisedNames = new ArrayList<String>();
	private int isPraised;
	/**
	 * Null means no comment, so the row shows 未点评 and hides the delete button.
	 */
	private WorkDetailStudentCommentBean commentInfo;
	/**
	 * May be null, in which case the row shows no sentences.
	 */
	private ArrayList<SpokenResultDetail> resultDetails;

	/** One evaluated sentence. */
	public static class SpokenResultDetail implements Serializable {
		private String content;
		private int score;

		public String getContent() {
			return content;
		}

		public int getScore() {
			return score;
		}
	}

	public String getId() {
		return id;
	}

	public int getPraisedNum() {
		return praisedNum;
	}

	public void setPraisedNum(int praisedNum) {
		this.praisedNum = praisedNum;
	}

	public List<String> getPraisedNames() {
		return praisedNames;
	}

	public void setPraisedNames(List<String> praisedNames) {
		this.praisedNames = praisedNames;
	}

	public int getIsPraised() {
		return isPraised;
	}

	public void setIsPraised(int isPraised) {
		this.isPraised = isPraised;
	}

	public WorkDetailStudentCommentBean getCommentInfo() {
		return commentInfo;
	}

	public void setCommentInfo(WorkDetailStudentCommentBean commentInfo) {
		this.commentInfo = commentInfo;
	}

	public ArrayList<SpokenResultDetail> getResultDetails() {
		return resultDetails;
	}

	public void setResultDetails(ArrayList<SpokenResultDetail> resultDetails) {
		this.resultDetails = resultDetails;
	}
}
