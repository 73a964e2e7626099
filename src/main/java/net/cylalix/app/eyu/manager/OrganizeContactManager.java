package net.cylalix.app.eyu.manager;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.utils.HttpActions;

/**
 * The logged-in user's organisation. The answer's text is passed on as it is.
 */
public class OrganizeContactManager extends AbstractWebLoadManager<String> {

	/** {"deptTree":[{"deptId","name","superDeptId","subDepts":[...]}]} */
	public void getDeptTree() {
		JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
		startGet(HttpActions.DEPT_TREE + "?orgid=" + user.getOrgid() + "&personid=" + user.getPersonid());
	}

	@Override
	protected String paserJSON(String text) {
		return text;
	}
}
