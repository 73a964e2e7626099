package net.cylalix.app.eyu.ui;

/**
 * The kinds of user; a name is what the login answer's "usertype" holds and what
 * EyuPreference.getUserType() stores.
 */
public enum UserType {
	PARENT, TEACHER, EDUCATOR, STUDENT, VISITOR, PVISITOR
}
