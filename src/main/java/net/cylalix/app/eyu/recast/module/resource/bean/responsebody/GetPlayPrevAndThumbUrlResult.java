/*
 * Adds to the gateway result a nested Urls object whose playUrl is the preview address; nothing
 * here sets either field.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.responsebody;

/**
 * A resource's preview (play) address.
 */
public class GetPlayPrevAndThumbUrlResult extends BaseResponseResult {
	private Urls data;

	public Urls getData() {
		return data;
	}

	public static class Urls {
		private String playUrl;

		public String getPlayUrl() {
			return playUrl;
		}
	}
}
