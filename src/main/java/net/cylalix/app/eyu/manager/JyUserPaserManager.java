package net.cylalix.app.eyu.manager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import net.cylalix.app.eyu.entity.JyUser;

/** Reads users from JSON, e.g. a parent's children (JyUser.getChilds). */
public class JyUserPaserManager {
	/** null for no text. */
	public static List<JyUser> parser(String json) {
		return new Gson().fromJson(json, new TypeToken<List<JyUser>>() {
		}.getType());
	}
}
