package net.cylalix.app.eyu.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.entity.JyUser;

/**
 * Reads the users of a JSON array, e.g. a parent's children (JyUser.getChilds()).
 */
public class JyUserPaserManager {
	/** The users of the text; none when it is empty or not such an array. */
	public static List<JyUser> parser(String json) {
		List<JyUser> list = null;
		try {
			list = new Gson().fromJson(json, new TypeToken<List<JyUser>>() {
			}.getType());
		} catch (JsonParseException e) {
			list = null;
		}
		return list == null ? new ArrayList<JyUser>() : list;
	}
}
