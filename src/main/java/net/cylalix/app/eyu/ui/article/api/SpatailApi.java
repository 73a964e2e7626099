package net.cylalix.app.eyu.ui.article.api;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.utils.HttpActions;

/** The user's role in the school, on the space server: {retCode, result (a number)}. */
public class SpatailApi extends AbstractWebLoadManager<String> {
	public void getSchoolJobs() {
		startGet(HttpActions.SPATIAL + "/schoolJobs?personid=" + EyuPreference.I().getPersonId());
	}

	@Override
	protected String paserJSON(String text) {
		return text;
	}
}
