package net.cylalix.app.eyu.ui.addressbook;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.db.Contact;

/**
 * What the selection screens (groups, address book) have picked so far, shared by them, and the
 * screens taking part (finished together when a share is done). Section rows (personId
 * "notAdd") are never picked.
 */
public class SelectManager {
	public static List<Activity> activities = new ArrayList<Activity>();
	private static LinkedHashMap<String, Contact> selected = new LinkedHashMap<String, Contact>();
	private static OnContactEndListener listener;

	public interface OnContactEndListener {
		/** contacts: the persons picked, the groups' members among them; others: "groups", the groups picked. */
		void onEnd(ArrayList<Contact> contacts, HashMap<String, Object> others);
	}

	public static void clear() {
		activities.clear();
		selected.clear();
	}

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void remove(Activity activity) {
		activities.remove(activity);
	}

	public static void addContact(Contact contact) {
		if (!"notAdd".equals(contact.getPersonId())) {
			selected.put(contact.getPersonId(), contact);
		}
	}

	public static void remove(Contact contact) {
		selected.remove(contact.getPersonId());
	}

	public static boolean containUser(Contact contact) {
		return selected.containsKey(contact.getPersonId());
	}

	/** Marks the rows that are picked as checked, the others as not. */
	public static void setAllSelected(List<Contact> list) {
		for (Contact c : list) {
			c.isChecked = containUser(c);
		}
	}

	public static int getCount() {
		return selected.size();
	}

	public static void setOnContactEndListener(OnContactEndListener l) {
		listener = l;
	}

	/** Hands the pick to the listener: the persons, each group's members among them (not the user). */
	public static void getContact(Activity activity) {
		LinkedHashMap<String, Contact> persons = new LinkedHashMap<String, Contact>();
		ArrayList<Contact> groups = new ArrayList<Contact>();
		String me = EyuPreference.I().getPersonId();
		for (Contact c : selected.values()) {
			if (c.getIsGroup() == 1) {
				groups.add(c);
				for (String id : TextUtils.split(c.getMembers() == null ? "" : c.getMembers(), ",")) {
					if (!persons.containsKey(id)) {
						Contact p = new Contact();
						p.setPersonId(id);
						p.setName(EyuApplication.I.getRealName(id));
						persons.put(id, p);
					}
				}
			} else {
				persons.put(c.getPersonId(), c);
			}
		}
		persons.remove(me);
		HashMap<String, Object> others = new HashMap<String, Object>();
		others.put("groups", groups);
		if (listener != null) {
			listener.onEnd(new ArrayList<Contact>(persons.values()), others);
		}
	}
}
