package net.cylalix.app.eyu.ui.tabspec.bean;

/** A backend answer: code "000000" for success, and its data. */
public class CommonBean {
	public String code;
	public Object data;
}
