package net.cylalix.app.eyu.ui;

/**
 * The kinds of user. toString() is the code that the login answer's "usertype" holds and that
 * EyuPreference.getUserType() stores; the screens also compare "0" (student) and "2" (parent).
 */
public enum UserType {
	STUDENT("0"), TEACHER("1"), PARENT("2"), EDUCATOR("3"), VISITOR("4"), PVISITOR("5");

	private final String code;

	UserType(String code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return code;
	}
}
