package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * All contacts of the user, cached under key.
 */
public class ContactAll implements Serializable {
	private static final long serialVersionUID = 1L;
	public static String key = "contact.all";
}
