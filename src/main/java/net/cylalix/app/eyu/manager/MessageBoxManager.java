package net.cylalix.app.eyu.manager;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;

/**
 * The user's notices, on the message centre (msgcenterUrl) and the survey server (surveyUrl)
 * of the login answer. The answer's text is passed on as it is.
 */
public class MessageBoxManager extends AbstractWebLoadManager<String> {

	/** {"code":"000000","data":[notice...]} */
	public void getInBoxData(int page, int size) {
		JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
		startGet(user.getMsgcenterUrl() + "/inbox?personid=" + user.getPersonid()
				+ "&page=" + page + "&size=" + size);
	}

	/** {"code":"000000","lists":[survey...]} */
	public void getSurveyList(int page, int size) {
		JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
		startGet(user.getSurveyUrl() + "/list?personid=" + user.getPersonid()
				+ "&page=" + page + "&size=" + size);
	}

	@Override
	protected String paserJSON(String text) {
		return text;
	}
}
