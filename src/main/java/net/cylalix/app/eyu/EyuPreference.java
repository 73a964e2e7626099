package net.cylalix.app.eyu;

import android.content.Context;
import android.content.SharedPreferences;

import net.cylalix.app.eyu.entity.JyUser;

/**
 * The app's settings, in one SharedPreferences file. The keys the rest of the app reads by name
 * ("ifhaslogin", "<account>_platformCode", ...) are written through here.
 */
public class EyuPreference {
	private static final String NAME = "eyu";
	private static EyuPreference instance;
	private final Context context;
	private final SharedPreferences sp;

	private EyuPreference(Context context) {
		this.context = context;
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** The settings of the running application (a new application object gets its own). */
	public static synchronized EyuPreference I() {
		if (instance == null || instance.context != EyuApplication.context) {
			instance = new EyuPreference(EyuApplication.context);
		}
		return instance;
	}

	public boolean getBoolean(String key, boolean def) {
		return sp.getBoolean(key, def);
	}

	public void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public String getString(String key, String def) {
		return sp.getString(key, def);
	}

	public void putString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public int getInt(String key, int def) {
		return sp.getInt(key, def);
	}

	public void putInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public long getLong(String key, long def) {
		return sp.getLong(key, def);
	}

	public void putLong(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}

	/** "" when nobody has logged in. */
	public String getPersonId() {
		return getString("personId", "");
	}

	public void setPersonId(String personId) {
		putString("personId", personId);
	}

	/** The account last typed on the login screen, "" at first. */
	public String getAccount() {
		return getString("account", "");
	}

	public void setAccount(String account) {
		putString("account", account);
	}

	/** One of UserType's names, "" before the first login. */
	public String getUserType() {
		return getString("userType", "");
	}

	public void setUserType(String userType) {
		putString("userType", userType);
	}

	/** The logged-in user's name ("eyu.user"), "" when nobody has logged in. */
	public String getRealName() {
		JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
		return user == null ? "" : user.getName();
	}

	public void setPwd(String pwd) {
		putString("pwd", pwd);
	}

	/** The flag the launch screen reads as getBoolean("ifhaslogin"). */
	public void setIfHasLogin(boolean hasLogin) {
		putBoolean("ifhaslogin", hasLogin);
	}
}
