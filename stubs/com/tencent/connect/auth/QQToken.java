package com.tencent.connect.auth;

/**
 * STAND-IN for the QQ Open SDK's token (see com.tencent.tauth.Tencent).
 */
public class QQToken {
	private String accessToken;
	private String openId;

	public QQToken(String appId) {
	}

	/**
	 * expiresIn is ignored here, while the QQ SDK's token keeps an expiry time from it.
	 */
	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}
}
