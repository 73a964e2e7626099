package net.cylalix.app.eyu.manager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.utils.HttpActions;

/**
 * The user's contacts on the backend. The answer's text is passed on as it is.
 */
public class AddressBookManager extends AbstractWebLoadManager<String> {

	/** {"result":"000000","tops":[contact...]}: the persons the user is most often in touch with. */
	public void getOftenContactList() {
		startGet(HttpActions.OFTEN_CONTACT + "?personid=" + EyuPreference.I().getPersonId());
	}

	@Override
	protected String paserJSON(String text) {
		return text;
	}

	/** The contacts of an answer of getOftenContactList; none when it is not a success. */
	public static List<Contact> paserOftenContactList(String text) {
		List<Contact> list = new ArrayList<Contact>();
		try {
			JSONObject answer = new JSONObject(text);
			JSONArray tops = answer.optJSONArray("tops");
			if (!"000000".equals(answer.optString("result")) || tops == null) {
				return list;
			}
			for (int i = 0; i < tops.length(); i++) {
				JSONObject o = tops.getJSONObject(i);
				Contact c = new Contact();
				c.setPersonId(o.optString("personid"));
				c.setName(o.optString("name"));
				c.setUserType(o.optString("usertype"));
				c.setMobnum(o.optString("mobnum"));
				c.majorSubjectName = o.optString("majorSubjectName");
				c.memberType = o.optString("memberType");
				JSONArray identity = o.optJSONArray("classidentity");
				if (identity != null) {
					c.classidentity = new String[identity.length()];
					for (int k = 0; k < identity.length(); k++) {
						c.classidentity[k] = identity.getString(k);
					}
				}
				list.add(c);
			}
		} catch (JSONException e) {
			list.clear();
		}
		return list;
	}
}
