package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

/**
 * The user's net disk: its catalogue tree (the root is made on first use).
 */
public class PersonalDiskBody {
	private String userId;

	public PersonalDiskBody(String userId) {
		this.userId = userId;
	}
}
