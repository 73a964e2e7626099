package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

/**
 * Removes a folder with everything in it.
 */
public class RemoveCatalogBody {
	private String userId;
	private String catalogId;

	public RemoveCatalogBody(String userId, String catalogId) {
		this.userId = userId;
		this.catalogId = catalogId;
	}
}
