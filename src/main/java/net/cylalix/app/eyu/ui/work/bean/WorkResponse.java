package net.cylalix.app.eyu.ui.work.bean;

/**
 * The work server's answer: result "000000" on success, desc, and data (e.g. a new comment's id).
 */
public class WorkResponse {
	private String result;
	private String desc;
	private String data;

	public String getResult() {
		return result;
	}

	public String getDesc() {
		return desc;
	}

	public String getData() {
		return data;
	}
}
