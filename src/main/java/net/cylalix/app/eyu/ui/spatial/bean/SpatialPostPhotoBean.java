package net.cylalix.app.eyu.ui.spatial.bean;

/** An uploaded picture: its path under the article server's files (HttpActions.ARTICLE). */
public class SpatialPostPhotoBean {
	public String fileSrc;
}
