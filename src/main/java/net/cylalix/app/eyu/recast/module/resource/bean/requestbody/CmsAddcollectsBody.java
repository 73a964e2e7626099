package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

/**
 * Adds a resource to the user's collection.
 */
public class CmsAddcollectsBody {
	private String userId;
	private String resId;

	public CmsAddcollectsBody(String userId, String resId) {
		this.userId = userId;
		this.resId = resId;
	}
}
