package net.cylalix.app.eyu.ui.login;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * A QQ SDK listener that hands a non-empty JSON answer to doComplete and ignores the rest.
 */
public abstract class QQBaseUIListener implements IUiListener {

	@Override
	public void onComplete(Object response) {
		if (response instanceof JSONObject && ((JSONObject) response).length() > 0) {
			doComplete((JSONObject) response);
		}
	}

	protected abstract void doComplete(JSONObject values);

	@Override
	public void onError(UiError e) {
	}

	@Override
	public void onCancel() {
	}
}
