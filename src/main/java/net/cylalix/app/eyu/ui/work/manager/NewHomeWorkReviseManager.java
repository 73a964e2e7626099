package net.cylalix.app.eyu.ui.work.manager;

import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.ui.work.graffiti.bean.StudentImageAnswerInfo;
import net.cylalix.app.eyu.utils.HttpActions;

/**
 * Sends a picture answer back to the student to be done again; the answer's text is passed on.
 */
public class NewHomeWorkReviseManager extends BaseWebLoadManager {

	public void revisePic(StudentImageAnswerInfo answer) {
		startPost(HttpActions.HOST_AMS_WORKS + "/homework/revise", WorkWebLoadManager.form(
				"aid", answer.getFirstAid(), "hwId", answer.getHwId(), "sid", answer.getSid()));
	}
}
