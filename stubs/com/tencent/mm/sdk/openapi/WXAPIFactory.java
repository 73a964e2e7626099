package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * STAND-IN for the WeChat SDK's factory (see IWXAPI).
 */
public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean registerApp(String id) {
				return true;
			}
		};
	}
}
