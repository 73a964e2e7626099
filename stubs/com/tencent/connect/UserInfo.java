package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONObject;

/**
 * STAND-IN for the QQ Open SDK's user info call (see com.tencent.tauth.Tencent): it answers with
 * the open id of the token.
 */
public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(IUiListener listener) {
		try {
			listener.onComplete(new JSONObject().put("openid", token.getOpenId()));
		} catch (Exception e) {
			listener.onCancel();
		}
	}
}
