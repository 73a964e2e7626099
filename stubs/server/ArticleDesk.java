package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import static server.BackendServer.find;
import static server.BackendServer.str;

/**
 * STAND-IN for the article server's writing side (part of BackendServer, section "me" of its data
 * file): pictures of articles, new and edited articles, drafts, deletions, attributes, the
 * categories ("catalog") and contributions to the columns of classes and schools ("columns",
 * kept in "contributions"). What it keeps goes into "articles", where MeTab lists it.
 */
class ArticleDesk {
	/** The fields of a request that an article keeps as they are. */
	private static final String[] FIELDS = {"userid", "username", "organizationid", "title", "categoryid",
			"external_type", "comment_status", "copy_status", "istop", "type", "templateid", "musicid", "tags",
			"class_contribute"};
	private final BackendServer server;
	/** The number of the last article made. */
	private int made = 500;

	ArticleDesk(BackendServer server) {
		this.server = server;
	}

	private JsonObject me() {
		return server.state().getAsJsonObject("me");
	}

	/**
	 * The login answer gains the person's classes (the account's "classes", else its class) as
	 * JSON text [{classId, className}].
	 */
	Object withClasses(Object answer) {
		if (answer instanceof JsonObject && ((JsonObject) answer).has("classid")) {
			JsonObject account = server.find("accounts", "account", str((JsonObject) answer, "account"));
			JsonArray ids = account != null && account.has("classes") ? account.getAsJsonArray("classes") : new JsonArray();
			if (ids.size() == 0) {
				ids.add(str((JsonObject) answer, "classid"));
			}
			JsonArray classes = new JsonArray();
			for (JsonElement id : ids) {
				JsonObject c = server.find("classes", "classid", id.getAsString());
				if (c == null) {
					continue;
				}
				JsonObject entity = new JsonObject();
				entity.addProperty("classId", str(c, "classid"));
				entity.addProperty("className", str(c, "name"));
				classes.add(entity);
			}
			((JsonObject) answer).addProperty("classEntitys", classes.toString());
		}
		return answer;
	}

	/** POST /space/article/photo (multipart personId, file): {fileSrc} under /files/. */
	Object photo(BackendServer.Call call) throws Exception {
		JsonObject up = server.store(call);
		JsonObject answer = new JsonObject();
		answer.addProperty("fileSrc", str(up, "fid") + "." + str(up, "ext"));
		return answer;
	}

	/**
	 * POST /space/article/submit and /edit: the article is kept (a new one when the id is not
	 * known) and published; a draft it came from (draftid) goes. Title and content are needed.
	 */
	Object save(BackendServer.Call call) {
		JsonObject q = json(call);
		if (str(q, "title").isEmpty() || content(q).isEmpty()) {
			return code("000001", "标题和内容不能为空");
		}
		JsonObject a = keep(q, "publish");
		JsonArray articles = me().getAsJsonArray("articles");
		JsonObject draft = find(articles, "id", str(q, "draftid"));
		if (draft != null && draft != a) {
			articles.remove(draft);
		}
		JsonObject info = new JsonObject();
		info.addProperty("id", str(a, "id"));
		JsonObject result = new JsonObject();
		result.add("info", info);
		return ok(result);
	}

	/**
	 * POST /space/article/draft: the draft of draftid (or of the id when that is a draft) is
	 * kept, or a new one; the draft of a published article names it in publishid.
	 */
	Object draft(BackendServer.Call call) {
		JsonObject q = json(call);
		JsonObject old = find(me().getAsJsonArray("articles"), "id", str(q, "id"));
		if (old != null && !str(old, "status").equals("draft")) {
			q.addProperty("publishid", str(q, "id"));
			q.addProperty("id", str(q, "draftid"));
		} else if (!str(q, "draftid").isEmpty()) {
			q.addProperty("id", str(q, "draftid"));
		}
		JsonObject a = keep(q, "draft");
		if (q.has("publishid")) {
			a.addProperty("publishid", str(q, "publishid"));
		}
		JsonObject result = new JsonObject();
		result.addProperty("id", str(a, "id"));
		return ok(result);
	}

	/** POST /space/article/delete {id, userid}: the user's article or draft goes. */
	Object delete(BackendServer.Call call) {
		JsonObject q = json(call);
		JsonObject a = find(me().getAsJsonArray("articles"), "id", str(q, "id"));
		if (a == null || !str(a, "userid").equals(str(q, "userid"))) {
			return code("000404", "文章不存在");
		}
		me().getAsJsonArray("articles").remove(a);
		return code("000000", "ok");
	}

	/** POST /space/article/attribute {id, attribute}: the article takes the attributes. */
	Object attribute(BackendServer.Call call) {
		JsonObject q = json(call);
		JsonObject a = find(me().getAsJsonArray("articles"), "id", str(q, "id"));
		if (a == null) {
			return code("000404", "文章不存在");
		}
		for (Map.Entry<String, JsonElement> e : q.getAsJsonObject("attribute").entrySet()) {
			a.add(e.getKey(), e.getValue());
		}
		a.addProperty("categorytitle", categoryTitle(str(a, "categoryid")));
		return code("000000", "ok");
	}

	/** GET /space/article/catalog: {code, result: {list}} of the categories. */
	Object catalog(BackendServer.Call call) {
		JsonObject result = new JsonObject();
		result.add("list", me().get("catalog"));
		return ok(result);
	}

	/**
	 * POST /space/article/contribute: step 1 {typeid} gives the class's or school's columns
	 * {result: {list}}; step 2 {id, userid, type, typeid, catid, catname} keeps a contribution
	 * of the user's article, waiting (status 0).
	 */
	Object contribute(BackendServer.Call call) {
		JsonObject q = json(call);
		if (q.get("step").getAsInt() == 1) {
			JsonArray list = new JsonArray();
			for (JsonElement e : me().getAsJsonArray("columns")) {
				if (str(e.getAsJsonObject(), "typeid").equals(str(q, "typeid"))) {
					list.add(e);
				}
			}
			JsonObject result = new JsonObject();
			result.add("list", list);
			return ok(result);
		}
		JsonObject a = find(me().getAsJsonArray("articles"), "id", str(q, "id"));
		if (a == null || !str(a, "userid").equals(str(q, "userid"))) {
			return code("000404", "文章不存在");
		}
		JsonArray contributions = me().getAsJsonArray("contributions");
		JsonObject c = new JsonObject();
		c.addProperty("id", "c-" + (contributions.size() + 1));
		c.addProperty("postid", str(a, "id"));
		c.addProperty("userid", str(q, "userid"));
		c.addProperty("title", str(a, "title"));
		c.addProperty("fromtype", str(q, "type"));
		c.addProperty("schoolid", str(q, "typeid"));
		JsonObject to = q.get("type").getAsString().equals("class") ? server.find("classes", "classid", str(q, "typeid"))
				: server.find("organisations", "orgid", str(q, "typeid"));
		c.addProperty("schoolname", str(to, "name"));
		c.addProperty("categoryid", str(q, "catid"));
		c.addProperty("categoryname", str(q, "catname"));
		c.addProperty("status", 0);
		c.addProperty("reason", "");
		c.addProperty("publishdate", System.currentTimeMillis());
		contributions.add(c);
		return code("000000", "ok");
	}

	/** The article of the request's id takes its fields, or a new one; now with the status. */
	private JsonObject keep(JsonObject q, String status) {
		JsonArray articles = me().getAsJsonArray("articles");
		JsonObject a = find(articles, "id", str(q, "id"));
		if (a == null) {
			a = new JsonObject();
			a.addProperty("id", "a-" + ++made);
			for (String count : new String[] {"view_count", "like_count", "comment_count"}) {
				a.addProperty(count, "0");
			}
			articles.add(a);
		}
		for (String f : FIELDS) {
			if (q.has(f) && !q.get(f).isJsonNull()) {
				a.add(f, q.get(f));
			}
		}
		a.addProperty("article_content", content(q));
		if (q.has("cover")) {
			a.addProperty("cover_image", str(q.getAsJsonObject("cover"), "app_thumb"));
			a.addProperty("app_offset", str(q.getAsJsonObject("cover"), "app_offset"));
		}
		a.addProperty("categorytitle", categoryTitle(str(a, "categoryid")));
		a.addProperty("platformCode", str(q, "platformCode"));
		a.addProperty("status", status);
		a.addProperty("updatetime", String.valueOf(System.currentTimeMillis() / 1000));
		return a;
	}

	/** HTML of a self-written article, or the blocks of a template one as JSON text. */
	private static String content(JsonObject q) {
		JsonElement c = q.get("content");
		return c == null || c.isJsonNull() ? "" : c.isJsonPrimitive() ? c.getAsString() : c.toString();
	}

	private String categoryTitle(String id) {
		return str(find(me().getAsJsonArray("catalog"), "id", id), "title");
	}

	/** Success with the result. */
	private static JsonObject ok(JsonObject result) {
		JsonObject answer = code("000000", "ok");
		answer.add("result", result);
		return answer;
	}

	private static JsonObject code(String code, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("message", message);
		return o;
	}

	private static JsonObject json(BackendServer.Call call) {
		return new JsonParser().parse(call.body).getAsJsonObject();
	}
}
