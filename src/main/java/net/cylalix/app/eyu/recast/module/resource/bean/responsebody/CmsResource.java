package net.cylalix.app.eyu.recast.module.resource.bean.responsebody;

/**
 * A resource of the net disk or of the education bureau: its file type (fileExt) picks the icon,
 * isCollect says whether the user has collected it.
 */
public class CmsResource {
	private String resId;
	private String title;
	private String fileExt;
	private boolean isCollect;

	public String getResId() {
		return resId;
	}

	public String getTitle() {
		return title;
	}

	public String getFileExt() {
		return fileExt;
	}

	public boolean isCollect() {
		return isCollect;
	}

	public void setCollect(boolean collect) {
		isCollect = collect;
	}
}
