package net.cylalix.app.eyu.manager;

import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.utils.HttpActions;

/**
 * Login with a QQ (type "3") or WeChat (type "4") id. The answer is the login answer's text:
 * "000000" with the user, "301001" when no account is bound to the id.
 */
public class LoginThirdManager extends AbstractWebLoadManager<String> {

	public void sendLogin(String type, String thirdUid, String wxUid, String platformCode,
			String loginPlatformCode) {
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		params.put("thirdUid", thirdUid);
		params.put("wxUid", wxUid);
		params.put("platformCode", platformCode);
		params.put("loginPlatformCode", loginPlatformCode);
		startPost(HttpActions.LOGIN_THIRD, params);
	}

	@Override
	protected String paserJSON(String text) {
		return text;
	}
}
