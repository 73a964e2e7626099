/*
 * Holds the user and the ids of the resources to delete, set once by the constructor.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

import java.util.List;

/**
 * Deletes resources of the net disk.
 */
public class DelDiskResBody {
	private String userId;
	/**
	 * A list, so one request can delete several resources at once.
	 */
	private List<String> resIds;

	public DelDiskResBody(String userId, List<String> resIds) {
		this.userId = userId;
		this.resIds = resIds;
	}
}
