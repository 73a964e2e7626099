package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;

/**
 * The accounts logged in on this phone, newest first, with their passwords; cached as
 * "acc.history" after every change.
 */
public class AccountHistory implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String KEY = "acc.history";

	private final ArrayList<String> accounts = new ArrayList<String>();
	private final HashMap<String, String> passwords = new HashMap<String, String>();

	public Collection<String> getAccount() {
		return accounts;
	}

	/** The account used last, "" when there is none. */
	public String read() {
		return accounts.isEmpty() ? "" : accounts.get(0);
	}

	/** "" for an account not in the list. */
	public String getPassword(String account) {
		String pwd = passwords.get(account);
		return pwd == null ? "" : pwd;
	}

	/** The account at this place of getAccount() becomes the last used. */
	public void update(int position) {
		if (position >= 0 && position < accounts.size()) {
			accounts.add(0, accounts.remove(position));
			store();
		}
	}

	public void remove(String account) {
		accounts.remove(account);
		passwords.remove(account);
		store();
	}

	public void save(String account, String pwd, JyUser user) {
		accounts.remove(account);
		accounts.add(0, account);
		passwords.put(account, pwd);
		store();
	}

	private void store() {
		EyuApplication.I.saveObject(this, KEY);
	}
}
