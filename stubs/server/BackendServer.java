package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.regex.Pattern;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * STAND-IN for the app's HTTP backend (login, portal, message centre, statistics), on 127.0.0.1
 * with the JDK's HttpServer. Its state is one JSON object, seeded from a data file
 * (src/test/resources/server/backend.json) and changed by the requests; every answer is computed
 * from that state and the request. The addresses it hands out (cms, space, ams, message centre)
 * are its own.
 *
 * Endpoints are one dispatch table, "METHOD /path" to an Endpoint; a key ending in "*" matches
 * every path under it. routes() adds them with route(..).
 */
public class BackendServer {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	public static final String DATA = "/server/backend.json";

	/** What an endpoint answers: a JsonElement (JSON), a String (HTML or plain text, "" is an
	 * empty answer), or byte[] (a PNG image). */
	public interface Endpoint {
		Object answer(Call call) throws Exception;
	}

	/** One request: its method, path, and the fields of its query and form body. */
	public static class Call {
		public final String method;
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final String body;
		/** The body as it came (an upload's bytes). */
		public final byte[] data;
		/** The raw query, or null; the request's headers. */
		public final String query;
		public Headers headers;

		Call(String method, String path, String query, byte[] data, boolean form) {
			this.method = method;
			this.path = path;
			this.data = data;
			this.body = new String(data, UTF8);
			this.query = query;
			parse(query);
			if (form) {
				parse(body);
			}
		}

		private void parse(String text) {
			if (text == null || text.isEmpty()) {
				return;
			}
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				try {
					String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
					params.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				} catch (Exception e) {
					throw new IllegalArgumentException(e);
				}
			}
		}

		/** The field, or "" when it is missing. */
		public String param(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}
	}

	private final Map<String, Endpoint> routes = new LinkedHashMap<String, Endpoint>();
	private final String dataResource;
	private HttpServer http;
	private ExecutorService pool;
	private JsonObject state;
	private String base;

	public BackendServer(String dataResource) {
		this.dataResource = dataResource;
		reset();
		routes();
	}

	public BackendServer() {
		this(DATA);
	}

	private void routes() {
		route("POST /aam/login", this::login);
		route("POST /aam/loginThird", this::loginThird);
		route("GET /aam/head/*", this::image);
		route("GET /portal/gateway", this::gateway);
		route("GET /portal/advertise", this::advertise);
		route("GET /img/*", this::image);
		route("GET /page/*", this::page);
		route("GET /msgcenter/inbox", this::inbox);
		route("POST /stat/userAction", call -> record("userActions", call));
		route("POST /stat/addPoint", call -> record("points", call));

		// homework marking: praises, scores, comments, revisions, reminders, voice uploads
		route("POST /ams/guidance/*", call -> work(call, 1));
		route("POST /ams/homework/*", call -> work(call, 2));
		route("POST /ams/remind", this::remind);
		route("POST /ams/spoken/resultDetail", this::spokenDetail);
		route("POST /cloud/upload", this::cloudUpload);

		// groups, contacts and sharing: the state's section "im"
		route("GET /contact/often", call -> {
			JsonObject answer = result("000000", "ok");
			JsonArray tops = im().getAsJsonObject("often").getAsJsonArray(call.param("personid"));
			answer.add("tops", tops == null ? new JsonArray() : tops);
			return answer;
		});
		route("GET /aam/deptTree", call -> {
			JsonObject answer = new JsonObject();
			JsonArray tree = im().getAsJsonObject("deptTree").getAsJsonArray(call.param("orgid"));
			answer.add("deptTree", tree == null ? new JsonArray() : tree);
			return answer;
		});
		route("POST /cmsft/upload", this::upload);
		route("POST /cmsft/baidu/upload", this::upload);
		route("POST /fileserver/upload", call -> {
			JsonObject up = store(call);
			JsonObject answer = new JsonObject();
			answer.addProperty("status", "200");
			answer.addProperty("url", base + "/files/" + str(up, "fid") + "." + str(up, "ext"));
			return answer;
		});
		route("GET /files/*", call -> {
			String name = call.path.substring("/files/".length());
			JsonObject up = find(im().getAsJsonArray("uploads"), "fid", name.replaceAll("\\..*", ""));
			return up == null ? "" : Base64.getDecoder().decode(str(up, "data"));
		});
		route("POST /netdisk/createDiskResources", this::createResource);
		route("POST /stat/spreadPoint", call -> {
			im().getAsJsonArray("spreadPoints").add(new Gson().toJsonTree(call.params));
			return result("000000", "ok");
		});

		// CMS gateway: net disks, collections, the education bureau's resources (CmsGateway)
		CmsGateway cms = new CmsGateway(this);
		route("POST /cms-gateway/*", cms::answer);
		route("GET /netdisk/play/*", cms::play);

		// the home tab: the state's section "home"
		for (String key : new String[] {"POST /aam/login", "POST /aam/loginThird"}) {
			final Endpoint login = routes.get(key);
			route(key, call -> withHome(login.answer(call)));
		}
		route("POST /aam/ticket", this::ticket);
		route("POST /microapp/list", this::apps);
		route("POST /microapp/saveApp", this::saveApps);
		route("POST /microapp/adverts", call -> {
			JsonArray data = new JsonArray();
			for (JsonElement e : home().getAsJsonArray("banners")) {
				if (str(e.getAsJsonObject(), "platformCode").equals(str(json(call), "platformCode"))) {
					data.add(withBase(e.getAsJsonObject(), "imgurl", "url"));
				}
			}
			return answer("result", data);
		});
		route("POST /space/level", call -> {
			JsonObject level = new JsonObject();
			level.addProperty("level", 1 + homeUser(str(json(call), "userid")).get("exp").getAsInt() / 1000);
			return answer("result", level);
		});
		route("POST /coin/account/get", call -> {
			JsonObject account = new JsonObject();
			account.add("balance", homeUser(str(json(call), "userId")).get("coins"));
			return answer("result", account);
		});
		route("GET /eduopen/score/totalApp", call -> {
			JsonObject answer = answer("result", null);
			answer.addProperty("exYearTotal", homeUser(call.param("personId")).get("exp").getAsString());
			answer.addProperty("experUrl", base + "/page/exp");
			return answer;
		});
		route("POST /ams/flower/count", call -> {
			int n = 0;
			for (JsonElement e : home().getAsJsonArray("flowers")) {
				n += str(e.getAsJsonObject(), "to").equals(str(json(call), "userid")) ? 1 : 0;
			}
			JsonObject sum = new JsonObject();
			sum.addProperty("sumFlower", n);
			return answer("code", sum);
		});
		route("POST /ams/work/count", call -> {
			String personId = str(json(call).getAsJsonObject("params"), "personId");
			JsonObject account = find("accounts", "personid", personId);
			int n = 0;
			for (JsonElement e : home().getAsJsonArray("work")) {
				JsonObject w = e.getAsJsonObject();
				n += str(w, "classid").equals(str(account, "classid"))
						&& !w.getAsJsonArray("doneBy").contains(new JsonPrimitive(personId)) ? 1 : 0;
			}
			return answer("code", new JsonPrimitive(String.valueOf(n)));
		});

		// the space's posts (comments, replies, praise, forward) and the article screens' comments,
		// praise and collections: SpaceServer, the state's section "spatial"
		SpaceServer space = new SpaceServer(this);
		route("POST /space/dongtai/*", space::post);
		route("POST /space/article/*", space::article);

		// the "me" tab and the article lists: the state's section "me" (MeTab); writing articles
		// there too (ArticleDesk)
		MeTab me = new MeTab(this);
		ArticleDesk desk = new ArticleDesk(this);
		for (String key : new String[] {"POST /aam/login", "POST /aam/loginThird"}) {
			final Endpoint login = routes.get(key);
			route(key, call -> desk.withClasses(me.withArtAlb(login.answer(call))));
		}
		route("GET /aam/atten/list", me::attens);
		route("GET /aam/atten/fansNum", me::fansNum);
		route("GET /space/spatial/num", me::postNum);
		route("POST /space/article/search", me::search);
		route("POST /space/article/list", me::articleList);
		route("POST /space/article/contributions", me::contributions);
		// the article editor's background music: the state's section "music" (MusicLibrary)
		route("GET /space/article/music", new MusicLibrary(this)::list);
		route("GET /music/*", call -> new byte[] {'I', 'D', '3'});

		route("POST /space/article/photo", desk::photo);
		route("POST /space/article/submit", desk::save);
		route("POST /space/article/edit", desk::save);
		route("POST /space/article/draft", desk::draft);
		route("POST /space/article/delete", desk::delete);
		route("POST /space/article/attribute", desk::attribute);
		route("GET /space/article/catalog", desk::catalog);
		route("POST /space/article/contribute", desk::contribute);
	}

	/** Adds (or replaces) the endpoint of "METHOD /path" (or "METHOD /prefix/*"). */
	public void route(String key, Endpoint endpoint) {
		routes.put(key, endpoint);
	}

	public synchronized BackendServer start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newCachedThreadPool();
		http.setExecutor(pool);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		http.start();
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		return this;
	}

	public synchronized void stop() {
		if (http != null) {
			http.stop(0);
			pool.shutdownNow();
			http = null;
		}
	}

	/** "http://127.0.0.1:<port>", the address the server hands out. */
	public String base() {
		return base;
	}

	/** The whole state; tests read it (and may change it) directly. */
	public synchronized JsonObject state() {
		return state;
	}

	/** Back to the data file's state. */
	public synchronized void reset() {
		InputStream in = BackendServer.class.getResourceAsStream(dataResource);
		if (in == null) {
			throw new IllegalStateException(dataResource + " is not on the class path");
		}
		state = new JsonParser().parse(new InputStreamReader(in, UTF8)).getAsJsonObject();
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String method = ex.getRequestMethod();
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Call call = new Call(method, path, ex.getRequestURI().getRawQuery(), body,
				type != null && type.startsWith("application/x-www-form-urlencoded"));
		call.headers = ex.getRequestHeaders();
		Endpoint endpoint = find(method + " " + path);
		int status = 200;
		Object answer;
		try {
			if (endpoint == null) {
				status = 404;
				answer = "no endpoint " + method + " " + path;
			} else {
				synchronized (this) {
					answer = endpoint.answer(call);
				}
			}
		} catch (Exception e) {
			status = 500;
			answer = String.valueOf(e);
		}
		byte[] out;
		String contentType;
		if (answer instanceof byte[]) {
			out = (byte[]) answer;
			contentType = "image/png";
		} else if (answer instanceof JsonElement) {
			out = answer.toString().getBytes(UTF8);
			contentType = "application/json;charset=UTF-8";
		} else {
			String text = String.valueOf(answer);
			out = text.getBytes(UTF8);
			contentType = text.startsWith("<") ? "text/html;charset=UTF-8" : "text/plain;charset=UTF-8";
		}
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private Endpoint find(String key) {
		Endpoint e = routes.get(key);
		if (e != null) {
			return e;
		}
		for (Map.Entry<String, Endpoint> r : routes.entrySet()) {
			String k = r.getKey();
			if (k.endsWith("*") && key.startsWith(k.substring(0, k.length() - 1))) {
				return r.getValue();
			}
		}
		return null;
	}

	// ---- groups, contacts and sharing ----

	private JsonObject im() {
		return state.getAsJsonObject("im");
	}

	/** A net-disk file: {"resourceUrl": its fid (a decimal long), "md5"}. */
	private Object upload(Call call) throws Exception {
		JsonObject up = store(call);
		JsonObject answer = new JsonObject();
		answer.addProperty("resourceUrl", str(up, "fid"));
		answer.addProperty("md5", str(up, "md5"));
		return answer;
	}

	/** Keeps the file of a multipart upload (its "file" part; "personId" part) in im.uploads. */
	JsonObject store(Call call) throws Exception {
		Charset latin = Charset.forName("ISO-8859-1");
		String text = new String(call.data, latin);
		String boundary = text.substring(0, text.indexOf("\r\n"));
		JsonObject up = new JsonObject();
		for (String part : text.split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			byte[] content = part.substring(head + 4, part.length() - 2).getBytes(latin);
			if (headers.contains("name=\"personId\"")) {
				up.addProperty("personId", new String(content, UTF8));
			} else if (headers.contains("name=\"file\"")) {
				String name = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
				up.addProperty("name", new String(name.getBytes(latin), UTF8));
				up.addProperty("ext", name.substring(name.lastIndexOf('.') + 1));
				up.addProperty("size", content.length);
				up.addProperty("md5", String.format("%032x",
						new BigInteger(1, MessageDigest.getInstance("MD5").digest(content))));
				up.addProperty("data", Base64.getEncoder().encodeToString(content));
			}
		}
		JsonArray uploads = im().getAsJsonArray("uploads");
		up.addProperty("fid", String.valueOf(700000000001L + uploads.size()));
		uploads.add(up);
		return up;
	}

	/** Registers an upload of the user in the net disk: {"result","data":{"contentId","downUrl"}}. */
	private Object createResource(Call call) {
		JsonObject req = new JsonParser().parse(call.body).getAsJsonObject();
		JsonObject up = find(im().getAsJsonArray("uploads"), "fid", str(req, "fid"));
		if (up == null || !str(up, "personId").equals(str(req, "userId"))) {
			return result("000001", "文件不存在");
		}
		JsonArray resources = im().getAsJsonArray("resources");
		JsonObject res = new JsonObject();
		res.addProperty("contentId", "res-" + (resources.size() + 1));
		res.addProperty("fid", str(up, "fid"));
		res.addProperty("title", str(req, "title"));
		res.addProperty("userId", str(req, "userId"));
		resources.add(res);
		JsonObject data = new JsonObject();
		data.addProperty("contentId", str(res, "contentId"));
		data.addProperty("downUrl", base + "/files/" + str(up, "fid") + "." + str(up, "ext"));
		JsonObject answer = result("000000", "ok");
		answer.add("data", data);
		return answer;
	}

	// ---- state helpers ----

	/** The element of the state's array whose field has the value, or null. */
	public JsonObject find(String array, String field, String value) {
		return find(state.getAsJsonArray(array), field, value);
	}

	/** The element of the array whose field has the value, or null. */
	public static JsonObject find(JsonArray array, String field, String value) {
		for (JsonElement e : array) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(field) && o.get(field).getAsString().equals(value)) {
				return o;
			}
		}
		return null;
	}

	static String str(JsonObject o, String field) {
		return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
	}

	private static JsonObject result(String code, String desc) {
		JsonObject o = new JsonObject();
		o.addProperty("result", code);
		o.addProperty("desc", desc);
		return o;
	}

	private Object record(String list, Call call) {
		if (!state.has(list)) {
			state.add(list, new JsonArray());
		}
		state.getAsJsonArray(list).add(new Gson().toJsonTree(call.params));
		return result("000000", "ok");
	}

	// ---- login ----

	private Object login(Call call) {
		JsonObject maintenance = state.getAsJsonObject("maintenance");
		if (maintenance.get("on").getAsBoolean()) {
			return result("111111", str(maintenance, "desc"));
		}
		JsonObject account = find("accounts", "account", call.param("username"));
		if (account == null) {
			return result("000001", "用户不存在");
		}
		if ("disabled".equals(str(account, "status"))) {
			return "";
		}
		if (!str(account, "password").equals(call.param("password"))) {
			return result("000002", "密码错误");
		}
		return answerUser(account, call.param("loginPlatformCode"));
	}

	/** type "3" = QQ (bound by the open id), "4" = WeChat (bound by the union id). */
	private Object loginThird(Call call) {
		String type = call.param("type");
		String field = "3".equals(type) ? "qq" : "4".equals(type) ? "wx" : null;
		String id = "4".equals(type) ? call.param("wxUid") : call.param("thirdUid");
		JsonObject account = field == null || id.isEmpty() ? null : find("accounts", field, id);
		if (account == null) {
			return result("301001", "该账号未绑定");
		}
		return answerUser(account, call.param("loginPlatformCode"));
	}

	/** The login answer of an account on a platform (the only one, or the one asked for). */
	private Object answerUser(JsonObject account, String loginPlatformCode) {
		JsonArray platforms = account.getAsJsonArray("platforms");
		String chosen = loginPlatformCode;
		if (chosen.isEmpty()) {
			if (platforms.size() > 1) {
				JsonObject answer = result("301000", "请选择登录平台");
				JsonArray data = new JsonArray();
				for (JsonElement p : platforms) {
					JsonObject item = new JsonObject();
					item.addProperty("platformCode", p.getAsString());
					item.addProperty("platformName", str(find("platforms", "code", p.getAsString()), "name"));
					data.add(item);
				}
				answer.add("data", data);
				return answer;
			}
			chosen = platforms.get(0).getAsString();
		} else if (!platforms.contains(new JsonPrimitive(chosen))) {
			return result("000003", "该账号不属于所选平台");
		}
		JsonObject platform = find("platforms", "code", chosen);
		String usertype = str(account, "usertype");
		if ("0".equals(usertype) && !platform.get("studentLogin").getAsBoolean()) {
			return result("000011", "该平台暂不提供学生账号登录");
		}
		JsonObject org = find("organisations", "orgid", str(account, "orgid"));
		JsonObject u = result("000000", "登录成功");
		for (String f : new String[] {"account", "personid", "name", "usertype", "classid", "orgid"}) {
			u.addProperty(f, str(account, f));
		}
		u.addProperty("susertype", usertype);
		u.addProperty("platformCode", str(platform, "platformCode"));
		u.addProperty("loginPlatformCode", chosen);
		u.addProperty("organame", str(org, "name"));
		u.addProperty("areaCode", str(org, "areaCode"));
		u.addProperty("areaName", str(org, "areaName"));
		String session = UUID.randomUUID().toString();
		u.addProperty("usessionid", session);
		u.addProperty("cmsFtUrl", base + "/cmsft");
		u.addProperty("cmsGatewayUrl", base + "/");
		u.addProperty("spaceUrl", base + "/space");
		u.addProperty("amsUrl", base + "/ams");
		u.addProperty("msgcenterUrl", base + "/msgcenter");
		u.addProperty("surveyUrl", base + "/survey");
		u.addProperty("aamifUrl", base + "/aamif");
		// the messages tab: a parent's children (as JSON text), the row of the user's space updates
		u.addProperty("childs", account.has("childs") ? account.get("childs").toString() : null);
		u.add("userSpaceDynamic", account.get("userSpaceDynamic"));
		if (!state.has("sessions")) {
			state.add("sessions", new JsonObject());
		}
		state.getAsJsonObject("sessions").addProperty(session, str(account, "personid"));
		return u;
	}

	// ---- portal ----

	/** The organisation's portal: its splash image. */
	private Object gateway(Call call) {
		JsonObject org = find("organisations", "orgid", call.param("orgaid"));
		JsonObject g = new JsonObject();
		if (org != null) {
			g.addProperty("orgaid", str(org, "orgid"));
			g.addProperty("organame", str(org, "name"));
			g.addProperty("mainscreen", base + str(org, "mainscreen"));
		}
		return g;
	}

	/** The first advert for the platform, type and user type; {} when none. */
	private Object advertise(Call call) {
		JsonObject answer = new JsonObject();
		for (JsonElement e : state.getAsJsonArray("adverts")) {
			JsonObject ad = e.getAsJsonObject();
			if (str(ad, "platformCode").equals(call.param("platformCode"))
					&& str(ad, "type").equals(call.param("type"))
					&& ad.getAsJsonArray("userTypes").contains(new JsonPrimitive(call.param("userType")))) {
				JsonObject micro = new JsonObject();
				micro.addProperty("imgurl", base + str(ad, "img"));
				micro.addProperty("url", base + str(ad, "page"));
				answer.add("microAd", micro);
				break;
			}
		}
		return answer;
	}

	private Object page(Call call) {
		String name = call.path.substring("/page/".length());
		JsonObject pages = state.getAsJsonObject("pages");
		return pages.has(name) ? pages.get(name).getAsString() : "<html><body>404</body></html>";
	}

	// ---- message centre ----

	/** The notices sent to the person, their class or their organisation, newest first. */
	private Object inbox(Call call) {
		String personid = call.param("personid");
		JsonObject account = find("accounts", "personid", personid);
		JsonArray data = new JsonArray();
		if (account != null) {
			for (JsonElement e : state.getAsJsonArray("messages")) {
				JsonObject m = e.getAsJsonObject();
				JsonArray to = m.getAsJsonArray("to");
				if (!(to.contains(account.get("personid")) || to.contains(account.get("classid"))
						|| to.contains(account.get("orgid")))) {
					continue;
				}
				JsonObject n = new JsonObject();
				for (String f : new String[] {"msgId", "title", "publisherId", "publisherName", "orgId"}) {
					n.addProperty(f, str(m, f));
				}
				n.addProperty("searchTitle", str(m, "title"));
				JsonObject content = new JsonObject();
				content.addProperty("text", str(m, "text"));
				content.addProperty("pic", str(m, "pic"));
				n.addProperty("content", content.toString());
				n.addProperty("isRead", m.getAsJsonArray("readBy").contains(account.get("personid")) ? 1 : 0);
				n.addProperty("orgType", m.get("orgType").getAsInt());
				n.addProperty("addTime", m.get("addTime").getAsLong());
				JsonArray orgInfo = new JsonArray();
				JsonObject orgName = new JsonObject();
				JsonObject org = find("organisations", "orgid", str(m, "orgId"));
				orgName.addProperty("name", str(org != null ? org : find("classes", "classid", str(m, "orgId")), "name"));
				orgInfo.add(orgName);
				n.addProperty("orgInfo", orgInfo.toString());
				data.add(n);
			}
		}
		JsonArray sorted = sortByAddTime(data);
		int page = Math.max(1, Integer.parseInt(call.param("page").isEmpty() ? "1" : call.param("page")));
		int size = Integer.parseInt(call.param("size").isEmpty() ? "50" : call.param("size"));
		JsonArray slice = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(sorted.size(), page * size); i++) {
			slice.add(sorted.get(i));
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("code", "000000");
		answer.add("data", slice);
		return answer;
	}

	private static JsonArray sortByAddTime(JsonArray in) {
		List<JsonElement> list = new ArrayList<JsonElement>();
		for (JsonElement e : in) {
			list.add(e);
		}
		Collections.sort(list, (a, b) -> Long.compare(
				b.getAsJsonObject().get("addTime").getAsLong(), a.getAsJsonObject().get("addTime").getAsLong()));
		JsonArray out = new JsonArray();
		for (JsonElement e : list) {
			out.add(e);
		}
		return out;
	}

	// ---- work (homework marking) ----

	/**
	 * POST /ams/{guidance|homework}/ACTION on an answer of workAnswers of that type (1 guidance,
	 * 2 homework); only revise takes an answer of either type.
	 */
	private Object work(Call call, int type) {
		String action = call.path.substring(call.path.lastIndexOf('/') + 1);
		if ("delComment".equals(action)) {
			JsonObject c = find("workComments", "eid", call.param("eid"));
			if (c == null || workAnswer(str(c, "aid"), type) == null) {
				return result("000106", "点评不存在");
			}
			state.getAsJsonArray("workComments").remove(c);
			return result("000000", "删除成功");
		}
		JsonObject a = workAnswer(call.param("aid"), "revise".equals(action) ? 0 : type);
		if (a == null) {
			return result("000404", "作业不存在");
		}
		JsonArray praises = a.getAsJsonArray("praises");
		JsonObject mine = null;
		for (JsonElement e : praises) {
			if (str(e.getAsJsonObject(), "personid").equals(call.param("personid"))) {
				mine = e.getAsJsonObject();
			}
		}
		String score = call.param("score");
		switch (action) {
		case "praise":
			if (mine != null) {
				return result("000101", "已经点过赞了");
			}
			JsonObject p = new JsonObject();
			p.addProperty("personid", call.param("personid"));
			p.addProperty("name", call.param("name"));
			praises.add(p);
			return result("000000", "点赞成功");
		case "delPraise":
			if (mine == null) {
				return result("000102", "还没有点赞");
			}
			praises.remove(mine);
			return result("000000", "取消成功");
		case "score":
			if (!validScore(score)) {
				return result("000104", "分数无效");
			}
			a.addProperty("score", score);
			return result("000000", "批阅成功");
		case "comment":
			return comment(call, a);
		case "revise":
			if (a.get("revised").getAsBoolean()) {
				return result("000103", "已经打回过了");
			}
			a.addProperty("revised", true);
			return result("000000", "打回成功");
		}
		return result("000404", "未知操作");
	}

	/** The answer of the type (0: any), or null. */
	private JsonObject workAnswer(String aid, int type) {
		JsonObject a = find("workAnswers", "aid", aid);
		return a != null && (type == 0 || a.get("type").getAsInt() == type) ? a : null;
	}

	private static boolean validScore(String score) {
		try {
			int s = Integer.parseInt(score);
			return s >= 0 && s <= 100;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** A new comment (no eid; its eid is the answer's data) or a change of comment eid. */
	private Object comment(Call call, JsonObject a) {
		String content = call.param("content");
		JsonArray voices = new JsonParser().parse(call.param("voices").isEmpty() ? "[]" : call.param("voices"))
				.getAsJsonArray();
		String score = call.param("score");
		if (content.isEmpty() && voices.size() == 0) {
			return result("000105", "点评内容不能为空");
		}
		if (!score.isEmpty() && !validScore(score)) {
			return result("000104", "分数无效");
		}
		String eid = call.param("eid");
		JsonObject c;
		if (eid.isEmpty()) {
			eid = "e-" + UUID.randomUUID().toString().substring(0, 8);
			c = new JsonObject();
			c.addProperty("eid", eid);
			c.addProperty("aid", str(a, "aid"));
			c.addProperty("ownerId", call.param("personid"));
			c.addProperty("ownerName", call.param("name"));
			state.getAsJsonArray("workComments").add(c);
		} else {
			c = find("workComments", "eid", eid);
			if (c == null || !str(c, "aid").equals(str(a, "aid"))) {
				return result("000106", "点评不存在");
			}
		}
		c.addProperty("content", content);
		c.add("voices", voices);
		if (!score.isEmpty()) {
			a.addProperty("score", score);
		}
		JsonObject answer = result("000000", "点评成功");
		answer.addProperty("data", eid);
		return answer;
	}

	/** A work reminder (msg, JSON) to the student sid: it joins the student's messages. */
	private Object remind(Call call) {
		JsonObject status = new JsonObject();
		JsonObject student = find("accounts", "personid", call.param("sid"));
		if (student == null) {
			status.addProperty("status", "404");
			return status;
		}
		JsonObject msg = new JsonParser().parse(call.param("msg")).getAsJsonObject();
		JsonObject m = new JsonObject();
		m.addProperty("msgId", "r-" + UUID.randomUUID().toString().substring(0, 8));
		m.addProperty("title", str(msg, "catagoryname"));
		m.addProperty("text", str(msg, "msgdesc"));
		m.addProperty("pic", "");
		m.addProperty("publisherId", str(msg, "headiconid"));
		m.addProperty("publisherName", str(find("accounts", "personid", str(msg, "headiconid")), "name"));
		m.addProperty("orgId", str(msg, "cid"));
		m.addProperty("orgType", 3);
		m.addProperty("addTime", System.currentTimeMillis() / 1000);
		JsonArray to = new JsonArray();
		to.add(student.get("personid"));
		m.add("to", to);
		m.add("readBy", new JsonArray());
		m.add("remind", msg);
		state.getAsJsonArray("messages").add(m);
		status.addProperty("status", "200");
		return status;
	}

	/** JSON {resultId, userId}: the evaluated sentences of that student's spoken answer. */
	private Object spokenDetail(Call call) {
		JsonObject q = new JsonParser().parse(call.body).getAsJsonObject();
		JsonObject a = find("workAnswers", "aid", str(q, "resultId"));
		JsonObject answer = new JsonObject();
		if (a == null || !a.has("details") || !str(a, "sid").equals(str(q, "userId"))) {
			answer.addProperty("result", "000404");
			answer.addProperty("resultDesc", "没有评测结果");
			return answer;
		}
		answer.addProperty("result", "000000");
		answer.add("data", a.get("details"));
		return answer;
	}

	/** A multipart upload of personId and file into cloudFiles: {resourceId, resourceUrl}. */
	private Object cloudUpload(Call call) throws Exception {
		JsonObject up = store(call);
		if (!up.has("data") || find("accounts", "personid", str(up, "personId")) == null) {
			throw new IllegalArgumentException("bad upload");
		}
		JsonObject f = new JsonObject();
		String id = "f-" + str(up, "fid");
		f.addProperty("personid", str(up, "personId"));
		f.addProperty("file", str(up, "name"));
		f.addProperty("resourceId", id);
		f.addProperty("resourceUrl", base + "/cloud/file/" + id);
		state.getAsJsonArray("cloudFiles").add(f);
		return f;
	}

	// ---- the home tab ----

	private JsonObject home() {
		return state.getAsJsonObject("home");
	}

	private static JsonObject json(Call call) {
		return new JsonParser().parse(call.body).getAsJsonObject();
	}

	/** {codeField: "000000", data}. */
	private static JsonObject answer(String codeField, JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty(codeField, "000000");
		if (data != null) {
			o.add("data", data);
		}
		return o;
	}

	/** The person's figures (exp, coins, level); zeros for anyone else. */
	private JsonObject homeUser(String personid) {
		JsonObject users = home().getAsJsonObject("users");
		return users.has(personid) ? users.getAsJsonObject(personid)
				: new JsonParser().parse("{\"exp\": 0, \"coins\": 0}").getAsJsonObject();
	}

	/** A copy of the object, its fields of paths made addresses on this server. */
	private JsonObject withBase(JsonObject o, String... pathFields) {
		JsonObject copy = new JsonObject();
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			copy.add(e.getKey(), e.getValue());
		}
		for (String f : pathFields) {
			if (str(o, f).startsWith("/")) {
				copy.addProperty(f, base + str(o, f));
			}
		}
		return copy;
	}

	/** A successful login answer gains the home tab's fields: level, class, city, province. */
	private Object withHome(Object answer) {
		if (!(answer instanceof JsonObject) || !"000000".equals(str((JsonObject) answer, "result"))) {
			return answer;
		}
		JsonObject u = (JsonObject) answer;
		JsonObject me = homeUser(str(u, "personid"));
		u.addProperty("level", me.has("level") ? me.get("level").getAsInt() : 0);
		u.addProperty("classname", str(find("classes", "classid", str(u, "classid")), "name"));
		JsonObject area = home().getAsJsonObject("areas").getAsJsonObject(str(u, "areaCode"));
		for (Map.Entry<String, JsonElement> e : area == null ? new JsonObject().entrySet() : area.entrySet()) {
			u.add(e.getKey(), e.getValue());
		}
		return u;
	}

	/** A single sign-on ticket for a known person: {result, ticket, desc}. */
	private Object ticket(Call call) {
		if (find("accounts", "personid", str(json(call), "personid")) == null) {
			return result("000001", "用户不存在");
		}
		String ticket = UUID.randomUUID().toString();
		home().getAsJsonArray("tickets").add(ticket);
		JsonObject answer = result("000000", "ok");
		answer.addProperty("ticket", ticket);
		return answer;
	}

	/**
	 * The apps the person may use (by user type and organisation): theirs (until they save some,
	 * the default apps) with personClassify "0" and appseq their place, the others "2" after them.
	 */
	private Object apps(Call call) {
		String personId = str(json(call), "personId");
		JsonObject account = find("accounts", "personid", personId);
		JsonArray mine = home().getAsJsonObject("myApps").getAsJsonArray(personId);
		JsonArray apps = home().getAsJsonArray("apps");
		List<JsonElement> ids = new ArrayList<JsonElement>();
		for (JsonElement id : mine == null ? new JsonArray() : mine) {
			ids.add(id);
		}
		for (int i = 0; mine == null && i < apps.size(); i++) {
			if ("1".equals(str(apps.get(i).getAsJsonObject(), "isdefault"))) {
				ids.add(apps.get(i).getAsJsonObject().get("id")); // until saved, the default apps
			}
		}
		JsonArray list = new JsonArray();
		for (int i = 0; i < apps.size(); i++) {
			JsonObject app = apps.get(i).getAsJsonObject();
			if (account == null || (app.has("roles") && !app.getAsJsonArray("roles").contains(account.get("usertype")))
					|| (app.has("orgaid") && !str(app, "orgaid").equals(str(account, "orgid")))) {
				continue;
			}
			JsonObject a = withBase(app, "logourl", "appportalurl");
			int at = ids.indexOf(app.get("id"));
			a.addProperty("personClassify", at >= 0 ? "0" : "2");
			a.addProperty("appseq", at >= 0 ? at : 100 + i);
			list.add(a);
		}
		JsonObject answer = answer("result", null);
		answer.add("microappList", list);
		return answer;
	}

	/** Keeps the person's apps: those of microappList with personClassify "0", by appseq. */
	private Object saveApps(Call call) {
		JsonObject request = json(call);
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonElement e : request.getAsJsonArray("microappList")) {
			if ("0".equals(str(e.getAsJsonObject(), "personClassify"))) {
				mine.add(e.getAsJsonObject());
			}
		}
		Collections.sort(mine, (a, b) -> Integer.compare(a.get("appseq").getAsInt(), b.get("appseq").getAsInt()));
		JsonArray ids = new JsonArray();
		for (JsonObject a : mine) {
			ids.add(str(a, "id"));
		}
		home().getAsJsonObject("myApps").add(str(request, "personId"), ids);
		return answer("code", new JsonPrimitive(ids.size()));
	}

	// ---- images ----

	/** A 96x96 PNG of one colour, taken from the path (the same path, the same picture). */
	private Object image(Call call) {
		int rgb = call.path.hashCode() & 0xFFFFFF;
		int n = 96;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < n; y++) {
			raw.write(0);
			for (int x = 0; x < n; x++) {
				raw.write(rgb >> 16);
				raw.write((rgb >> 8) & 0xFF);
				raw.write(rgb & 0xFF);
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw.toByteArray());
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!d.finished()) {
			z.write(buf, 0, d.deflate(buf));
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
		chunk(png, "IHDR", new byte[] {0, 0, 0, (byte) n, 0, 0, 0, (byte) n, 8, 2, 0, 0, 0});
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		writeInt(out, data.length);
		byte[] t = type.getBytes(UTF8);
		out.write(t, 0, 4);
		out.write(data, 0, data.length);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write((v >>> 16) & 0xFF);
		out.write((v >>> 8) & 0xFF);
		out.write(v & 0xFF);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
