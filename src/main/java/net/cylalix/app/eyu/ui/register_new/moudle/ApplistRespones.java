package net.cylalix.app.eyu.ui.register_new.moudle;

import java.util.List;

/**
 * The apps the user has paid for: {"applist":[...]}.
 */
public class ApplistRespones {
	private List<Object> applist;

	public List<Object> getApplist() {
		return applist;
	}
}
