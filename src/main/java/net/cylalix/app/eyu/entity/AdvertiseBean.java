/*
 * A missing "microAd" leaves getMicroAd returning null, so check it before reading imgurl or url.
 * A missing key inside microAd leaves that getter returning null.
 */
package net.cylalix.app.eyu.entity;

/**
 * The splash advert answer of GET_ADVERTISE: {"microAd":{"imgurl":..,"url":..}}.
 */
public class AdvertiseBean {
	private MicroAd microAd;

	public MicroAd getMicroAd() {
		return microAd;
	}

	public static class MicroAd {
		private String imgurl;
		private String url;

		public String getImgurl() {
			return imgurl;
		}

		public String getUrl() {
			return url;
		}
	}
}
