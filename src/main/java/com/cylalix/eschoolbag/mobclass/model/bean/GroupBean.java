package com.cylalix.eschoolbag.mobclass.model.bean;

/**
 * A group of the class, as the random group pick shows it.
 */
public class GroupBean {
	private String gId;
	private String gName;

	public GroupBean(String gId, String gName) {
		this.gId = gId;
		this.gName = gName;
	}

	public String getgId() {
		return gId;
	}

	public String getgName() {
		return gName;
	}
}
