/*
 * Groups the school's contacts into three lists that start empty. The getters return the lists
 * themselves, so callers fill them in place and the object is cached whole.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.db.Contact;

/**
 * The contacts of the user's school (principals, teachers, others), cached under key.
 */
public class ContactEducator implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The key is static, so it is not written out with the serialized object.
	 */
	public static String key = "contact.educator";

	private List<Contact> mPrincipalList = new ArrayList<Contact>();
	private List<Contact> mTeacherList = new ArrayList<Contact>();
	private List<Contact> mOtherList = new ArrayList<Contact>();

	public List<Contact> getmPrincipalList() {
		return mPrincipalList;
	}

	public List<Contact> getmTeacherList() {
		return mTeacherList;
	}

	public List<Contact> getmOtherList() {
		return mOtherList;
	}
}
