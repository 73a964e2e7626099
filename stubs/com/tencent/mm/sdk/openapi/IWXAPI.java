package com.tencent.mm.sdk.openapi;

/**
 * STAND-IN for the WeChat SDK (closed, the old com.tencent.mm.sdk packaging). WeChat counts as
 * installed; sign-in itself goes through the ShareSDK stand-in.
 */
public interface IWXAPI {
	boolean isWXAppInstalled();

	boolean registerApp(String appId);
}
