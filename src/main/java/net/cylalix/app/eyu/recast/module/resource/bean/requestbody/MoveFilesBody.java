/*
 * Holds who moves which resources and the catalogue they go to, all fixed by the constructor.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

import java.util.List;

/**
 * Moves resources into another catalogue.
 */
public class MoveFilesBody {
	private String userId;
	private List<String> resIds;
	/**
	 * The id of the catalogue that receives every resource in resIds.
	 */
	private String targetCatalogId;

	public MoveFilesBody(String userId, List<String> resIds, String targetCatalogId) {
		this.userId = userId;
		this.resIds = resIds;
		this.targetCatalogId = targetCatalogId;
	}
}
