package net.cylalix.app.eyu.recast.utils;

/**
 * Settings of the recast screens, one instance per user; resetInstanse drops it when the user
 * changes.
 */
public class SPUtils {
	private static SPUtils instance;

	public static void resetInstanse() {
		instance = null;
	}
}
