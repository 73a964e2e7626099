/*
 * Holds the user, the folder's catalogue id and its new name, set only in the constructor.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

/**
 * A folder's new name.
 */
public class RenameFolderBody {
	private String userId;
	private String catalogId;
	private String catalogName;

	public RenameFolderBody(String userId, String catalogId, String catalogName) {
		this.userId = userId;
		this.catalogId = catalogId;
		this.catalogName = catalogName;
	}
}
