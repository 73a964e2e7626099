package net.cylalix.app.eyu.ui.contact.share;

/**
 * What is shared to another app: title, text, link and image, and for the points the resource
 * and its platform.
 */
public class ShareBean {
	public String imgUrl;
	public String content;
	public String title;
	public String articleUrl;
	public String resId;
	public String platformCode;
}
