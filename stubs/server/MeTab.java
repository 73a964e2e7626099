package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import static server.BackendServer.str;

/**
 * STAND-IN for what the "me" tab and the article lists ask (part of BackendServer, section "me"
 * of its data file): who follows whom ("follows", on the AAM server), the posts ("posts") and the
 * articles of the space server ("articles" with status publish or draft and external_type public,
 * follow, friend or private; "favorites"; "contributions"). Friends follow each other.
 */
class MeTab {
	private final BackendServer server;

	MeTab(BackendServer server) {
		this.server = server;
	}

	private JsonArray list(String name) {
		return server.state().getAsJsonObject("me").getAsJsonArray(name);
	}

	/** The login answer gains the person's artAlb ("0" for Keqiao). */
	Object withArtAlb(Object answer) {
		JsonObject artAlb = server.state().getAsJsonObject("me").getAsJsonObject("artAlb");
		String personid = answer instanceof JsonObject ? str((JsonObject) answer, "personid") : "";
		if (artAlb.has(personid)) {
			((JsonObject) answer).add("artAlb", artAlb.get(personid));
		}
		return answer;
	}

	/** GET /aam/atten/list?personid&page&rows: {result, count, list: [{personid}]} of the persons followed. */
	Object attens(BackendServer.Call call) {
		JsonArray all = new JsonArray();
		for (String to : follows("from", call.param("personid"), "to")) {
			JsonObject p = new JsonObject();
			p.addProperty("personid", to);
			all.add(p);
		}
		JsonObject answer = code("result");
		answer.addProperty("count", all.size());
		answer.add("list", page(all, Integer.parseInt(call.param("page")), Integer.parseInt(call.param("rows"))));
		return answer;
	}

	/** GET /aam/atten/fansNum?personid: {result, list: [{count}]}. */
	Object fansNum(BackendServer.Call call) {
		JsonObject count = new JsonObject();
		count.addProperty("count", follows("to", call.param("personid"), "from").size());
		JsonArray list = new JsonArray();
		list.add(count);
		JsonObject answer = code("result");
		answer.add("list", list);
		return answer;
	}

	/** GET /space/spatial/num?personid: {code, result: {num}}. */
	Object postNum(BackendServer.Call call) {
		int n = 0;
		for (JsonElement e : list("posts")) {
			n += str(e.getAsJsonObject(), "personid").equals(call.param("personid")) ? 1 : 0;
		}
		JsonObject num = new JsonObject();
		num.addProperty("num", n);
		JsonObject answer = code("code");
		answer.add("result", num);
		return answer;
	}

	/**
	 * POST /space/article/search {userid, page, pagesize, keyword}: the published articles, the
	 * user's own or public, whose titles hold the keyword.
	 */
	Object search(BackendServer.Call call) {
		JsonObject q = json(call);
		String user = str(q, "userid");
		JsonArray out = new JsonArray();
		for (JsonObject a : articles("publish")) {
			if (str(a, "title").contains(str(q, "keyword"))
					&& (str(a, "userid").equals(user) || str(a, "external_type").equals("public"))) {
				out.add(a);
			}
		}
		return pageAnswer(out, q);
	}

	/**
	 * POST /space/article/list {userid, type, page, pagesize}: mine (published), favorite,
	 * friend (published by friends, not private) or draft.
	 */
	Object articleList(BackendServer.Call call) {
		JsonObject q = json(call);
		String user = str(q, "userid");
		String type = str(q, "type");
		List<String> friends = follows("from", user, "to");
		friends.retainAll(follows("to", user, "from"));
		List<String> favorites = new ArrayList<String>();
		for (JsonElement e : list("favorites")) {
			if (str(e.getAsJsonObject(), "personid").equals(user)) {
				favorites.add(str(e.getAsJsonObject(), "articleid"));
			}
		}
		JsonArray out = new JsonArray();
		for (JsonObject a : articles(type.equals("draft") ? "draft" : "publish")) {
			boolean mine = str(a, "userid").equals(user);
			if (type.equals("favorite") ? favorites.contains(str(a, "id"))
					: type.equals("friend") ? friends.contains(str(a, "userid")) && !str(a, "external_type").equals("private")
					: mine) {
				out.add(a);
			}
		}
		return pageAnswer(out, q);
	}

	/** POST /space/article/contributions {userid, page, pagesize}: the user's, newest first. */
	Object contributions(BackendServer.Call call) {
		JsonObject q = json(call);
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonElement e : list("contributions")) {
			if (str(e.getAsJsonObject(), "userid").equals(str(q, "userid"))) {
				mine.add(e.getAsJsonObject());
			}
		}
		mine.sort((a, b) -> Long.compare(b.get("publishdate").getAsLong(), a.get("publishdate").getAsLong()));
		JsonArray out = new JsonArray();
		for (JsonObject c : mine) {
			out.add(c);
		}
		return pageAnswer(out, q);
	}

	/** The articles of the status, newest first. */
	private List<JsonObject> articles(String status) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : list("articles")) {
			if (str(e.getAsJsonObject(), "status").equals(status)) {
				out.add(e.getAsJsonObject());
			}
		}
		out.sort((a, b) -> Long.compare(Long.parseLong(str(b, "updatetime")), Long.parseLong(str(a, "updatetime"))));
		return out;
	}

	/** The persons (field out) of the follows whose field is the person. */
	private List<String> follows(String field, String person, String out) {
		List<String> ids = new ArrayList<String>();
		for (JsonElement e : list("follows")) {
			if (str(e.getAsJsonObject(), field).equals(person)) {
				ids.add(str(e.getAsJsonObject(), out));
			}
		}
		return ids;
	}

	/** {code, message, result: {total, list}} of the page asked for. */
	private static JsonObject pageAnswer(JsonArray all, JsonObject q) {
		JsonObject result = new JsonObject();
		result.addProperty("total", all.size());
		result.add("list", page(all, q.get("page").getAsInt(), q.get("pagesize").getAsInt()));
		JsonObject answer = code("code");
		answer.addProperty("message", "ok");
		answer.add("result", result);
		return answer;
	}

	private static JsonArray page(JsonArray all, int page, int size) {
		JsonArray out = new JsonArray();
		for (int i = (page - 1) * size; i >= 0 && i < Math.min(all.size(), page * size); i++) {
			out.add(all.get(i));
		}
		return out;
	}

	private static JsonObject code(String field) {
		JsonObject o = new JsonObject();
		o.addProperty(field, "000000");
		return o;
	}

	private static JsonObject json(BackendServer.Call call) {
		return new JsonParser().parse(call.body).getAsJsonObject();
	}
}
