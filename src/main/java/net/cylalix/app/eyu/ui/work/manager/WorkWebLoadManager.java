package net.cylalix.app.eyu.ui.work.manager;

import com.google.gson.Gson;

import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.utils.HttpActions;

/**
 * A form POST to the work server (HOST_AMS_WORKS) answered by a WorkResponse.
 */
public abstract class WorkWebLoadManager extends AbstractWebLoadManager<WorkResponse> {

	/** Posts the fields, given as name, value, name, value...; null values are left out. */
	protected void post(String path, String... fields) {
		startPost(HttpActions.HOST_AMS_WORKS + path, form(fields));
	}

	static AjaxParams form(String... fields) {
		AjaxParams params = new AjaxParams();
		for (int i = 0; i < fields.length; i += 2) {
			params.put(fields[i], fields[i + 1]);
		}
		return params;
	}

	@Override
	protected WorkResponse paserJSON(String text) {
		return new Gson().fromJson(text, WorkResponse.class);
	}
}
