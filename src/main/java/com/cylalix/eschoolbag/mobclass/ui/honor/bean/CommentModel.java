package com.cylalix.eschoolbag.mobclass.ui.honor.bean;

import java.io.Serializable;

/**
 * One praise or "desired" comment kind as the server lists it.
 */
public class CommentModel implements Serializable {
	private int type;
	private String title;

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}
}
