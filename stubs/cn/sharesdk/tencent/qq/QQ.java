package cn.sharesdk.tencent.qq;

/**
 * STAND-IN for ShareSDK's QQ platform (see cn.sharesdk.framework.ShareSDK).
 */
public class QQ {
	public static final String NAME = "QQ";
}
