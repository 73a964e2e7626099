/*
 * Posts a password change form to the AAM service; Gson turns the answer into a BaseResponse.
 */
package net.cylalix.app.eyu.manager;

import com.google.gson.Gson;

import net.cylalix.app.eyu.entity.BaseResponse;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.utils.HttpActions;

/**
 * Changes the user's password; the answer is {"result":"000000"} on success.
 */
public class ChangePwdManager extends AbstractWebLoadManager<BaseResponse> {

	public void changePwdWithPlatformCode(String personId, String oldPwd, String newPwd,
			String platformCode, String loginPlatformCode) {
		// AjaxParams drops any null value, so a null argument leaves that field out of the form.
		AjaxParams params = new AjaxParams();
		params.put("personid", personId);
		params.put("oldPassword", oldPwd);
		params.put("newPassword", newPwd);
		params.put("platformCode", platformCode);
		params.put("loginPlatformCode", loginPlatformCode);
		startPost(HttpActions.AAM_URL + "/changePwd", params);
	}

	@Override
	protected BaseResponse paserJSON(String text) {
		// A malformed answer throws here and reaches the listener as an error.
		return new Gson().fromJson(text, BaseResponse.class);
	}
}
