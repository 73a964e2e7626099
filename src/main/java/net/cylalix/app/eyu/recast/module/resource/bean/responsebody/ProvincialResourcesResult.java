package net.cylalix.app.eyu.recast.module.resource.bean.responsebody;

import java.util.List;

/**
 * One page of the education bureau's resources, and how many there are in all.
 */
public class ProvincialResourcesResult extends BaseResponseResult {
	private Page data;

	public Page getData() {
		return data;
	}

	public static class Page {
		private int total;
		private List<CmsResource> list;

		public int getTotal() {
			return total;
		}

		public List<CmsResource> getList() {
			return list;
		}
	}
}
