package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static server.BackendServer.str;

/**
 * STAND-IN for the CMS gateway (part of BackendServer, section "cmsGateway" of its data file):
 * each user's net disk (catalogues, resources), collections and the education bureau's resources.
 * A request must carry what the app's HeaderInterceptor adds: the headers AppId, Timestamp (within
 * 5 minutes), Signature = Base64(HMAC-SHA256(appSecret, appId&METHOD&/<path after /cms-gateway/>
 * [?query]&Timestamp)), platformCode, loginPlatformCode, src, version, and the body fields
 * platformCode and src "1"; else it is refused. Answers: {code ("000000" ok), message, data}.
 */
class CmsGateway {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final String PREFIX = "/cms-gateway/";
	private final BackendServer server;

	CmsGateway(BackendServer server) {
		this.server = server;
	}

	private JsonObject data() {
		return server.state().getAsJsonObject("cmsGateway");
	}

	private JsonArray list(String name) {
		return data().getAsJsonArray(name);
	}

	/** POST /cms-gateway/ACTION with a JSON body. */
	Object answer(BackendServer.Call call) throws Exception {
		String refused = check(call);
		if (refused != null) {
			return result("100401", refused);
		}
		JsonObject q = new JsonParser().parse(call.body).getAsJsonObject();
		String user = str(q, "userId");
		switch (call.path.substring(PREFIX.length())) {
		case "personalDisk":
			return ok(disk(user));
		case "queryDiskResource": {
			JsonObject folder = catalog(user, str(q, "catalogId"));
			if (folder == null) {
				return result("100404", "目录不存在");
			}
			JsonArray out = new JsonArray();
			for (JsonObject r : objects(list("resources"))) {
				if (str(r, "userId").equals(user) && str(r, "catalogId").equals(str(folder, "catalogId"))
						&& (str(q, "format").isEmpty() || str(r, "format").equals(str(q, "format")))) {
					out.add(withCollect(r, user));
				}
			}
			return ok(out);
		}
		case "createFolderJxb": {
			JsonObject parent = catalog(user, str(q, "parentCatalogId"));
			String refusal = parent == null ? "目录不存在" : badName(user, str(parent, "catalogId"), str(q, "catalogName"));
			if (refusal != null) {
				return result("100400", refusal);
			}
			JsonObject c = folder(user, "c-" + UUID.randomUUID().toString().substring(0, 8), str(q, "catalogName"),
					str(parent, "catalogId"));
			JsonObject id = new JsonObject();
			id.add("catalogId", c.get("catalogId"));
			return ok(id);
		}
		case "renameFolder": {
			JsonObject c = catalog(user, str(q, "catalogId"));
			String refusal = c == null ? "目录不存在" : str(c, "parentId").isEmpty() ? "根目录不能重命名"
					: badName(user, str(c, "parentId"), str(q, "catalogName"));
			if (refusal != null) {
				return result("100400", refusal);
			}
			c.addProperty("catalogName", str(q, "catalogName"));
			return ok(null);
		}
		case "removeCatalog": {
			JsonObject c = catalog(user, str(q, "catalogId"));
			if (c == null || str(c, "parentId").isEmpty()) {
				return result("100400", c == null ? "目录不存在" : "根目录不能删除");
			}
			remove(user, c);
			return ok(null);
		}
		case "moveFiles": {
			JsonObject target = catalog(user, str(q, "targetCatalogId"));
			List<JsonObject> moved = resources(user, q.getAsJsonArray("resIds"));
			if (target == null || moved == null) {
				return result("100404", target == null ? "目录不存在" : "资源不存在");
			}
			for (JsonObject r : moved) {
				r.add("catalogId", target.get("catalogId"));
			}
			return ok(null);
		}
		case "delDiskRes": {
			List<JsonObject> gone = resources(user, q.getAsJsonArray("resIds"));
			if (gone == null) {
				return result("100404", "资源不存在");
			}
			for (JsonObject r : gone) {
				list("resources").remove(r);
			}
			return ok(null);
		}
		case "createDiskResource": {
			JsonObject folder = catalog(user, str(q, "catalogId"));
			if (folder == null || str(q, "title").isEmpty() || str(q, "fileUrl").isEmpty()) {
				return result("100400", folder == null ? "目录不存在" : "文件信息不全");
			}
			JsonObject r = new JsonObject();
			r.addProperty("resId", "r-" + UUID.randomUUID().toString().substring(0, 8));
			r.addProperty("userId", user);
			for (String f : new String[] {"catalogId", "title", "fileExt", "format", "fileId", "fileUrl"}) {
				r.add(f, q.get(f));
			}
			list("resources").add(r);
			return ok(null);
		}
		case "addOwnerCollects": {
			String resId = str(q, "resId");
			if (resource(resId) == null) {
				return result("100404", "资源不存在");
			}
			if (collected(user, resId)) {
				return result("100409", "已经收藏过了");
			}
			JsonObject c = new JsonObject();
			c.addProperty("userId", user);
			c.addProperty("resId", resId);
			list("collects").add(c);
			return ok(null);
		}
		case "getPlayPrevAndThumbUrl": {
			JsonObject r = resource(str(q, "resId"));
			if (r == null) {
				return result("100404", "资源不存在");
			}
			JsonObject urls = new JsonObject();
			urls.addProperty("playUrl", server.base() + "/netdisk/play/" + str(r, "resId"));
			urls.addProperty("thumbUrl", server.base() + "/img/thumb/" + str(r, "resId") + ".png");
			return ok(urls);
		}
		case "solr/listZJResourcePage": {
			List<JsonObject> all = new ArrayList<JsonObject>();
			for (JsonObject r : objects(list("provincial"))) {
				if (str(q, "format").isEmpty() || str(r, "format").equals(str(q, "format"))) {
					all.add(r);
				}
			}
			int size = q.get("pageSize").getAsInt();
			JsonArray page = new JsonArray();
			for (int i = (q.get("pageNo").getAsInt() - 1) * size; i >= 0 && i < all.size() && page.size() < size; i++) {
				page.add(withCollect(all.get(i), user));
			}
			JsonObject p = new JsonObject();
			p.addProperty("total", all.size());
			p.add("list", page);
			return ok(p);
		}
		}
		return result("100404", "没有这个接口");
	}

	/** GET /netdisk/play/RESID: the resource's preview page. */
	Object play(BackendServer.Call call) {
		JsonObject r = resource(call.path.substring("/netdisk/play/".length()));
		String title = r == null ? "资源不存在" : str(r, "title");
		return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>";
	}

	/** Why the request is refused, or null. */
	private String check(BackendServer.Call call) throws Exception {
		for (String h : new String[] {"AppId", "Timestamp", "Signature", "platformCode", "loginPlatformCode", "src", "version"}) {
			if (call.headers.getFirst(h) == null) {
				return "缺少请求头" + h;
			}
		}
		String appId = str(data(), "appId");
		String text = appId + "&" + call.method + "&/" + call.path.substring(PREFIX.length())
				+ (call.query == null ? "" : "?" + call.query) + "&" + call.headers.getFirst("Timestamp");
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(str(data(), "appSecret").getBytes(UTF8), "HmacSHA256"));
		String signature = Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(UTF8)));
		if (!appId.equals(call.headers.getFirst("AppId")) || !signature.equals(call.headers.getFirst("Signature"))) {
			return "签名错误";
		}
		if (Math.abs(System.currentTimeMillis() - Long.parseLong(call.headers.getFirst("Timestamp"))) > 300000) {
			return "请求已过期";
		}
		JsonObject body = new JsonParser().parse(call.body).getAsJsonObject();
		return body.has("platformCode") && "1".equals(str(body, "src")) ? null : "缺少公共参数";
	}

	/** The user's catalogues; the root "我的网盘" is made on first use. */
	private JsonArray disk(String user) {
		JsonArray out = new JsonArray();
		for (JsonObject c : objects(list("catalogs"))) {
			if (str(c, "userId").equals(user)) {
				out.add(c);
			}
		}
		if (out.size() == 0) {
			out.add(folder(user, "c-" + user, "我的网盘", ""));
		}
		return out;
	}

	private JsonObject folder(String user, String id, String name, String parentId) {
		JsonObject c = new JsonObject();
		c.addProperty("catalogId", id);
		c.addProperty("userId", user);
		c.addProperty("catalogName", name);
		c.addProperty("parentId", parentId);
		list("catalogs").add(c);
		return c;
	}

	private JsonObject catalog(String user, String id) {
		for (JsonObject c : objects(list("catalogs"))) {
			if (str(c, "catalogId").equals(id) && str(c, "userId").equals(user)) {
				return c;
			}
		}
		return null;
	}

	/** Why the name can't be a folder's under the parent, or null. */
	private String badName(String user, String parentId, String name) {
		if (name.isEmpty()) {
			return "文件夹名称不能为空";
		}
		for (JsonObject c : objects(list("catalogs"))) {
			if (str(c, "userId").equals(user) && str(c, "parentId").equals(parentId) && str(c, "catalogName").equals(name)) {
				return "文件夹已存在";
			}
		}
		return null;
	}

	/** The folder, its folders and every resource in them. */
	private void remove(String user, JsonObject folder) {
		String id = str(folder, "catalogId");
		list("catalogs").remove(folder);
		for (JsonObject c : objects(list("catalogs"))) {
			if (str(c, "parentId").equals(id) && str(c, "userId").equals(user)) {
				remove(user, c);
			}
		}
		for (JsonObject r : objects(list("resources"))) {
			if (str(r, "catalogId").equals(id) && str(r, "userId").equals(user)) {
				list("resources").remove(r);
			}
		}
	}

	/** The user's resources of the ids, or null when one is not the user's. */
	private List<JsonObject> resources(String user, JsonArray ids) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement id : ids) {
			JsonObject r = resource(id.getAsString());
			if (r == null || !str(r, "userId").equals(user)) {
				return null;
			}
			out.add(r);
		}
		return out;
	}

	/** A resource of a net disk or of the education bureau. */
	private JsonObject resource(String resId) {
		for (String name : new String[] {"resources", "provincial"}) {
			for (JsonObject r : objects(list(name))) {
				if (str(r, "resId").equals(resId)) {
					return r;
				}
			}
		}
		return null;
	}

	private boolean collected(String user, String resId) {
		for (JsonObject c : objects(list("collects"))) {
			if (str(c, "userId").equals(user) && str(c, "resId").equals(resId)) {
				return true;
			}
		}
		return false;
	}

	private JsonObject withCollect(JsonObject r, String user) {
		JsonObject out = r.deepCopy();
		out.addProperty("isCollect", collected(user, str(r, "resId")));
		return out;
	}

	/** A copy of the array's objects, so the array may change while they are walked. */
	private static List<JsonObject> objects(JsonArray array) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : array) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	private static JsonObject result(String code, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("message", message);
		return o;
	}

	private static JsonObject ok(JsonElement data) {
		JsonObject o = result("000000", "成功");
		if (data != null) {
			o.add("data", data);
		}
		return o;
	}
}
