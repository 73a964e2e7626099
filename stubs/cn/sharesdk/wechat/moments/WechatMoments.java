package cn.sharesdk.wechat.moments;

/**
 * STAND-IN for ShareSDK's WechatMoments platform (see cn.sharesdk.framework.ShareSDK).
 */
public class WechatMoments {
	public static final String NAME = "WechatMoments";
}
