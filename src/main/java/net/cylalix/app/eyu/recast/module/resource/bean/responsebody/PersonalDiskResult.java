package net.cylalix.app.eyu.recast.module.resource.bean.responsebody;

import java.util.List;

/**
 * The user's net disk: every catalogue (folder) with its parent; the root's parentId is "".
 */
public class PersonalDiskResult extends BaseResponseResult {
	private List<Catalog> data;

	public List<Catalog> getData() {
		return data;
	}

	public static class Catalog {
		private String catalogId;
		private String catalogName;
		private String parentId;

		public String getCatalogId() {
			return catalogId;
		}

		public String getCatalogName() {
			return catalogName;
		}

		public String getParentId() {
			return parentId;
		}
	}
}
