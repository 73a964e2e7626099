package cn.sharesdk.wechat.friends;

/**
 * STAND-IN for ShareSDK's WeChat platform (see cn.sharesdk.framework.ShareSDK).
 */
public class Wechat {
	public static final String NAME = "Wechat";
}
