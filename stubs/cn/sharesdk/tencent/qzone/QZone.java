package cn.sharesdk.tencent.qzone;

/**
 * STAND-IN for ShareSDK's QZone platform (see cn.sharesdk.framework.ShareSDK).
 */
public class QZone {
	public static final String NAME = "QZone";
}
