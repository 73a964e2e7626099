package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import static server.BackendServer.find;
import static server.BackendServer.str;

/**
 * STAND-IN for the space's posts (part of BackendServer, section "spatial" of its data file): the
 * posts ("动态") of each class with their comments (a comment's replies in its childList),
 * praises and forwards; and the comments, praises and collections of articles by article id.
 * Answers: {code ("000000" ok), message, ...}.
 */
class SpaceServer {
	private final BackendServer server;

	SpaceServer(BackendServer server) {
		this.server = server;
	}

	private JsonArray list(String name) {
		return server.state().getAsJsonObject("spatial").getAsJsonArray(name);
	}

	/** POST /space/dongtai/ACTION, a JSON body (a form for comment/del). */
	Object post(BackendServer.Call call) {
		String action = call.path.substring("/space/dongtai/".length());
		if (action.equals("comment/del")) {
			return delComment(call);
		}
		JsonObject q = new JsonParser().parse(call.body).getAsJsonObject();
		if (action.equals("list")) {
			return posts(q);
		}
		JsonObject post = find(list("posts"), "id", str(q, "id"));
		if (post == null) {
			return result("000404", "动态不存在");
		}
		JsonArray praises = post.getAsJsonArray("praises");
		JsonObject mine = find(praises, "userId", str(q, "userId"));
		switch (action) {
		case "comment/list": {
			JsonObject answer = result("000000", "ok");
			List<JsonElement> comments = new ArrayList<JsonElement>();
			for (JsonElement c : post.getAsJsonArray("comments")) {
				comments.add(c);
			}
			Collections.reverse(comments); // newest first
			int rows = Integer.parseInt(str(q, "rows"));
			int from = (Integer.parseInt(str(q, "page")) - 1) * rows;
			answer.add("comment", counted(comments.subList(Math.min(from, comments.size()),
					Math.min(from + rows, comments.size()))));
			answer.add("praise", counted(praises));
			answer.add("forward", counted(post.getAsJsonArray("forwards")));
			return answer;
		}
		case "comment/add":
			return addComment(post, q);
		case "praise":
			if (mine != null) {
				return result("000101", "已经点过赞了");
			}
			praises.add(person(q));
			return result("000000", "点赞成功");
		case "praise/cancel":
			if (mine == null) {
				return result("000102", "还没有点赞");
			}
			praises.remove(mine);
			return result("000000", "取消成功");
		case "forward": {
			post.getAsJsonArray("forwards").add(person(q));
			JsonObject copy = person(q);
			copy.addProperty("id", "sp-" + UUID.randomUUID().toString().substring(0, 8));
			copy.addProperty("classid", str(server.find("accounts", "personid", str(q, "userId")), "classid"));
			copy.addProperty("content", "转发：" + str(post, "content"));
			copy.addProperty("pubDate", now());
			for (String f : new String[] {"comments", "praises", "forwards"}) {
				copy.add(f, new JsonArray());
			}
			list("posts").add(copy);
			return result("000000", "转发成功");
		}
		}
		return result("000404", "未知操作");
	}

	/** The class's posts (only the person's with mine "1"), newest first, as the person sees them. */
	private Object posts(JsonObject q) {
		String personId = str(q, "personId");
		List<JsonObject> posts = new ArrayList<JsonObject>();
		for (JsonElement e : list("posts")) {
			JsonObject p = e.getAsJsonObject();
			if (str(p, "classid").equals(str(q, "classid"))
					&& (!"1".equals(str(q, "mine")) || str(p, "userId").equals(personId))) {
				posts.add(p);
			}
		}
		Collections.sort(posts, (a, b) -> str(b, "pubDate").compareTo(str(a, "pubDate")));
		JsonArray out = new JsonArray();
		for (JsonObject p : posts) {
			JsonObject bean = new JsonObject();
			for (String f : new String[] {"id", "userId", "userName", "content", "pubDate"}) {
				bean.add(f, p.get(f));
			}
			int comments = 0;
			for (JsonElement c : p.getAsJsonArray("comments")) {
				comments += 1 + c.getAsJsonObject().getAsJsonArray("childList").size();
			}
			bean.addProperty("commentNum", comments);
			bean.addProperty("praiseNum", p.getAsJsonArray("praises").size());
			bean.addProperty("forwardNum", p.getAsJsonArray("forwards").size());
			bean.addProperty("praised", find(p.getAsJsonArray("praises"), "userId", personId) != null);
			out.add(bean);
		}
		JsonObject answer = result("000000", "ok");
		answer.add("list", out);
		return answer;
	}

	/** A comment on the post (startid "0") or a reply to its comment startid: data, the new row. */
	private Object addComment(JsonObject post, JsonObject q) {
		if (str(q, "content").isEmpty()) {
			return result("000105", "评论内容不能为空");
		}
		String startid = str(q, "startid").isEmpty() ? "0" : str(q, "startid");
		JsonArray comments = post.getAsJsonArray("comments");
		JsonObject parent = find(comments, "id", startid);
		if (!"0".equals(startid) && parent == null) {
			return result("000106", "评论不存在");
		}
		JsonObject row = person(q);
		row.addProperty("id", "cm-" + UUID.randomUUID().toString().substring(0, 8));
		row.addProperty("startid", startid);
		row.addProperty("content", str(q, "content"));
		row.addProperty("pubDate", now());
		if (parent == null) {
			row.add("childList", new JsonArray());
			comments.add(row);
		} else {
			parent.getAsJsonArray("childList").add(row);
		}
		JsonObject answer = result("000000", "评论成功");
		answer.add("data", row);
		return answer;
	}

	/** Deletes a comment (with its replies) or a reply: its writer's or the post's writer's. */
	private Object delComment(BackendServer.Call call) {
		String userid = call.param("userid");
		JsonObject sessions = server.state().getAsJsonObject("sessions");
		if (sessions == null || !userid.equals(str(sessions, call.param("usessionid")))) {
			return result("000401", "请重新登录");
		}
		for (JsonElement e : list("posts")) {
			JsonObject post = e.getAsJsonObject();
			JsonArray comments = post.getAsJsonArray("comments");
			for (JsonElement c : comments) {
				JsonArray replies = c.getAsJsonObject().getAsJsonArray("childList");
				JsonObject row = call.param("id").equals(str(c.getAsJsonObject(), "id")) ? c.getAsJsonObject()
						: find(replies, "id", call.param("id"));
				if (row == null) {
					continue;
				}
				if (!userid.equals(str(row, "userId")) && !userid.equals(str(post, "userId"))) {
					return result("000403", "无权删除该评论");
				}
				(row == c ? comments : replies).remove(row);
				return result("000000", "删除成功");
			}
		}
		return result("000106", "评论不存在");
	}

	/** POST /space/article/ACTION {id: the article, userid, username, ...}: result. */
	Object article(BackendServer.Call call) {
		JsonObject q = new JsonParser().parse(call.body).getAsJsonObject();
		String id = str(q, "id");
		String user = str(q, "userid");
		JsonObject result = new JsonObject();
		switch (call.path.substring("/space/article/".length())) {
		case "comment/list": {
			JsonArray out = new JsonArray();
			for (JsonElement e : list("articleComments")) {
				if (str(e.getAsJsonObject(), "articleId").equals(id)) {
					out.add(e);
				}
			}
			JsonArray newest = new JsonArray();
			for (int i = out.size() - 1; i >= 0; i--) {
				newest.add(out.get(i));
			}
			result.add("list", newest);
			break;
		}
		case "comment/add": {
			if (str(q, "content").isEmpty()) {
				return result("000105", "评论内容不能为空");
			}
			JsonObject c = new JsonObject();
			c.addProperty("id", "ac-" + UUID.randomUUID().toString().substring(0, 8));
			c.addProperty("articleId", id);
			c.addProperty("userid", user);
			c.addProperty("username", str(q, "username"));
			c.addProperty("content", str(q, "content"));
			c.addProperty("datetime", now());
			list("articleComments").add(c);
			result.add("info", c);
			break;
		}
		case "praise":
			if (mark(list("articlePraises"), id, user) == null) {
				return result("000101", "已经点过赞了");
			}
			break;
		case "collect": {
			JsonArray collects = list("articleCollects");
			boolean collected = mark(collects, id, user) != null;
			if (!collected) {
				collects.remove(find(collects, "key", id + "/" + user));
			}
			result.addProperty("collected", collected);
			break;
		}
		default:
			return result("000404", "未知操作");
		}
		JsonObject answer = result("000000", "ok");
		answer.add("result", result);
		return answer;
	}

	/** Adds the mark of user on the article id to the list: it, or null when it was there. */
	private static JsonObject mark(JsonArray marks, String id, String user) {
		if (find(marks, "key", id + "/" + user) != null) {
			return null;
		}
		JsonObject m = new JsonObject();
		m.addProperty("key", id + "/" + user);
		marks.add(m);
		return m;
	}

	/** {id, userId, userName} of the request's person. */
	private static JsonObject person(JsonObject q) {
		JsonObject p = new JsonObject();
		p.addProperty("id", "pr-" + UUID.randomUUID().toString().substring(0, 8));
		p.addProperty("userId", str(q, "userId"));
		p.addProperty("userName", str(q, "userName"));
		return p;
	}

	private static JsonObject counted(Iterable<JsonElement> rows) {
		JsonArray list = new JsonArray();
		for (JsonElement r : rows) {
			list.add(r);
		}
		JsonObject o = new JsonObject();
		o.addProperty("count", list.size());
		o.add("list", list);
		return o;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static JsonObject result(String code, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("message", message);
		return o;
	}
}
