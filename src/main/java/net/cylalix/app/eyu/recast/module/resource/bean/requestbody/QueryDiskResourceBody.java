package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

/**
 * The resources of one catalogue of the net disk, of one format ("" for all).
 */
public class QueryDiskResourceBody {
	private String userId;
	private String catalogId;
	private String format;

	public QueryDiskResourceBody(String userId, String catalogId, String format) {
		this.userId = userId;
		this.catalogId = catalogId;
		this.format = format;
	}
}
