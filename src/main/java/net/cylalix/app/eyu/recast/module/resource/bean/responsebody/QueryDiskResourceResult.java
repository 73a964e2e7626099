package net.cylalix.app.eyu.recast.module.resource.bean.responsebody;

import java.util.List;

/**
 * The resources of one catalogue of the net disk.
 */
public class QueryDiskResourceResult extends BaseResponseResult {
	private List<CmsResource> data;

	public List<CmsResource> getData() {
		return data;
	}
}
