package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.db.Contact;

/**
 * The contacts of the user's class (teachers and parents), cached under key.
 */
public class ContactClass implements Serializable {
	private static final long serialVersionUID = 1L;
	public static String key = "contact.class";

	private List<Contact> mTeacherList = new ArrayList<Contact>();
	private List<Contact> mParentList = new ArrayList<Contact>();

	public List<Contact> getmTeacherList() {
		return mTeacherList;
	}

	public List<Contact> getmParentList() {
		return mParentList;
	}
}
