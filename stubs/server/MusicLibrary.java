package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static server.BackendServer.str;

/**
 * STAND-IN for the article server's background-music library (part of BackendServer, section
 * "music" of its data file): categories of tracks {id, title, url}; a url that is a path is made
 * an address on this server, where the track is a few bytes.
 */
class MusicLibrary {
	private final BackendServer server;

	MusicLibrary(BackendServer server) {
		this.server = server;
	}

	/** GET /space/article/music: {code, message, result: {list: [{category_name, category_music_list}]}}. */
	Object list(BackendServer.Call call) {
		JsonArray list = new JsonArray();
		for (JsonElement e : server.state().getAsJsonArray("music")) {
			JsonObject category = e.getAsJsonObject().deepCopy();
			for (JsonElement m : category.getAsJsonArray("category_music_list")) {
				JsonObject track = m.getAsJsonObject();
				if (str(track, "url").startsWith("/")) {
					track.addProperty("url", server.base() + str(track, "url"));
				}
			}
			list.add(category);
		}
		JsonObject result = new JsonObject();
		result.add("list", list);
		JsonObject answer = new JsonObject();
		answer.addProperty("code", "000000");
		answer.addProperty("message", "ok");
		answer.add("result", result);
		return answer;
	}
}
