package cn.sharesdk.sina.weibo;

/**
 * STAND-IN for ShareSDK's SinaWeibo platform (see cn.sharesdk.framework.ShareSDK).
 */
public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
