package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

/**
 * One page of the education bureau's resources, of one format ("" for all).
 */
public class ProvincialResourcesBody {
	private String userId;
	private int pageNo;
	private int pageSize;
	private String format;

	public ProvincialResourcesBody(String userId, int pageNo, int pageSize, String format) {
		this.userId = userId;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.format = format;
	}
}
