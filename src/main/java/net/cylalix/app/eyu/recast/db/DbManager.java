package net.cylalix.app.eyu.recast.db;

import android.content.Context;

import net.cylalix.app.eyu.recast.db.greendao.DaoMaster;

/**
 * Holds the app's greenDAO 3 database (articles, channels, spaces ...), opened on first use.
 */
public class DbManager {
	private static final String DB_NAME = "recast.db";
	private static DaoMaster.DevOpenHelper helper;
	private static DaoMaster daoMaster;

	public static synchronized DaoMaster getDaoMaster(Context context) {
		if (daoMaster == null) {
			helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME);
			daoMaster = new DaoMaster(helper.getWritableDb());
		}
		return daoMaster;
	}

	/** Closes the database; the next getDaoMaster opens it again. */
	public static synchronized void resert() {
		if (helper != null) {
			helper.close();
		}
		helper = null;
		daoMaster = null;
	}
}
