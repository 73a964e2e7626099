package net.cylalix.app.eyu.ui.register_new.moudle;

/**
 * One area of the area list; parentId "0" marks a province.
 */
public class AreaModel {
	public String parentId;
	public String pkid;
	public String areaCode;
	public String areaName;
}
