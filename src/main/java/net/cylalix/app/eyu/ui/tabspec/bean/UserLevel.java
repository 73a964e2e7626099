package net.cylalix.app.eyu.ui.tabspec.bean;

/** The user's level in the space (UserLevelService.getUserLevel). */
public class UserLevel {
	public String result;
	public Data data;

	public static class Data {
		public int level;
	}
}
