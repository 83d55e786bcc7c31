/*
 * Stands in for the app's backend (not the real server): the REST API the client in
 * com.pelbelia.rest calls, the media upload/download of RestClient and MediaUtil, the publishing
 * agreement page of PublishPolicy, and the JMP push relay, in memory on loopback ports. Replies
 * are computed from the request and the state that State loads from seed.json.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * {@code StubServer s = StubServer.start();} then point the app at {@link #restBase()} and
 * {@link #jmpAddress()}. The public maps of {@link State} are the data it holds; handlers run
 * synchronized on this object.
 */
public class StubServer extends State {

	interface Route {
		JSONObject run(Req q) throws Exception;
	}

	interface View {
		JSONObject of(JSONObject o) throws Exception;
	}

	/** One request: caller id (header X-Uid), query values and JSON body. */
	static final class Req {
		final String uid;
		final Map<String, String> q;
		final JSONObject body;

		Req(String uid, Map<String, String> q, JSONObject body) {
			this.uid = uid;
			this.q = q;
			this.body = body;
		}

		/** A query value; empty and the text "null" count as absent. */
		String s(String k) {
			String v = q.get(k);
			return v == null || v.isEmpty() || v.equals("null") ? null : v;
		}

		int i(String k) {
			try {
				return Integer.parseInt(s(k));
			} catch (Exception e) {
				return 0;
			}
		}
	}

	static final String[] PROFILE = {"userID", "userName", "password", "openID", "snsType", "gender", "birthDay", "userFace",
			"contactNumber", "userDesc", "verifyType", "verifyReason", "accessToken"};
	static final String[] PUSH_FLAGS = {"pushComment", "pushPraised", "pushAttention", "pushFriendUpdate", "pushNotification"};

	/** The publishing agreement page (PublishPolicy), a plain page of this backend. */
	static final String POLICY = "policy/agreement.html";

	private final Map<String, Route> routes = new HashMap<>();
	/** Endpoints whose replies wait until released, so a test can order them after a screen change. */
	private final Set<String> held = new HashSet<>();
	/** Endpoints that fail (code 1003) until released, as a lost connection would. */
	private final Set<String> failing = new HashSet<>();
	private HttpServer http;

	public static StubServer start() throws Exception {
		StubServer s = new StubServer();
		s.load();
		s.routes();
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		s.http.createContext("/", s::serve);
		s.http.start();
		s.relay = new JmpRelay(s);
		return s;
	}

	/** Runs the stand-in on its own, for trying it with curl. */
	public static void main(String[] args) throws Exception {
		StubServer s = start();
		System.out.println(s.restBase() + " " + s.jmpAddress());
		Thread.currentThread().join();
	}

	public String restBase() {
		return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/";
	}

	public String jmpAddress() {
		return relay.address();
	}

	public String policyUrl() {
		return restBase() + POLICY;
	}

	/** Replies of these endpoints wait until {@link #release()}. */
	public void hold(String... paths) {
		synchronized (held) {
			held.addAll(List.of(paths));
		}
	}

	/** Requests to these endpoints fail until {@link #release()}. */
	public void fail(String... paths) {
		synchronized (held) {
			failing.addAll(List.of(paths));
		}
	}

	public void release() {
		synchronized (held) {
			held.clear();
			failing.clear();
			held.notifyAll();
		}
	}

	public void stop() {
		release();
		http.stop(0);
		relay.close();
	}

	/** True while the user is logged in on the JMP relay. */
	public boolean onRelay(String uid) {
		return relay.online(uid);
	}

	//#region things only the backend's staff or stores do
	/** A store posts a message: stored, and sent (type 10) to every user who follows the store. */
	public synchronized JSONObject storeBroadcast(String storeId, String title, String desc, String imageName) throws Exception {
		String mid = id("sm");
		JSONObject m = new JSONObject().put("storeMessageID", mid).put("msgTitle", title).put("msgDesc", desc)
				.put("createDate", now()).put("status", 1).put("relStroe", storeId);
		if (imageName != null) m.put("msgImage", img(imageName));
		storeMessages.put(mid, m);
		for (String uid : rel("store", storeId, false)) note(10, storeId, uid, mid, title, desc);
		return m;
	}

	/** A store writes to one user in their chat (type 11). */
	public synchronized JSONObject storeSay(String storeId, String uid, String text) throws Exception {
		return note(11, storeId, uid, null, stores.get(storeId).optString("name"), text);
	}

	/** The editor picks an article for the choice feed and tells its author (type 9). */
	public synchronized void choose(String articleId) throws Exception {
		JSONObject a = articles.get(articleId).put("evaluation", 1).put("approveDate", now());
		note(9, "9999", a.getString("createBy"), articleId, "你的文章被选为精选", a.optString("articleTitle"));
	}
	//#endregion

	//#region HTTP
	private void serve(HttpExchange ex) throws IOException {
		byte[] out;
		int status = 200;
		String type = "application/json; charset=utf-8";
		try {
			String path = ex.getRequestURI().getRawPath().substring(1);
			Map<String, String> q = new HashMap<>();
			String raw = ex.getRequestURI().getRawQuery();
			for (String kv : raw == null ? new String[0] : raw.split("&")) {
				int eq = kv.indexOf('=');
				if (eq > 0) q.put(decode(kv.substring(0, eq)), decode(kv.substring(eq + 1)));
			}
			byte[] body = ex.getRequestBody().readAllBytes();
			String text = path.startsWith("media/") ? "" : new String(body, StandardCharsets.UTF_8).trim();
			Req req = new Req(ex.getRequestHeaders().getFirst("X-Uid"), q, text.startsWith("{") ? new JSONObject(text) : new JSONObject());
			if (path.startsWith("media/upload_")) {
				out = utf8(upload(path, req, body));
			} else if (path.startsWith("media/") || path.startsWith("public/")) {
				out = file(path);
				type = "application/octet-stream";
				if (out == null) {
					status = 404;
					out = new byte[0];
				}
			} else if (path.equals(POLICY)) {
				out = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>发布规范</title></head><body><h1>发布规范</h1>"
						+ "<p>请分享你亲自购买的宝贝，标注真实的品牌与价格，尊重他人，不发布广告与违法内容。</p></body></html>").getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			} else if (routes.containsKey(path)) {
				synchronized (held) {
					while (held.contains(path)) held.wait();
					if (failing.contains(path)) throw new IOException("failing: " + path);
				}
				out = utf8(call(path, req));
			} else {
				status = 404;
				out = utf8(reply(1003, "no such endpoint: " + path));
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = ("{\"code\":1003,\"msg\":" + JSONObject.quote(e.toString()) + "}").getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private synchronized JSONObject call(String path, Req q) throws Exception {
		JSONObject me = q.uid == null ? null : users.get(q.uid);
		if (me != null && me.optBoolean("banned") && !path.equals("clientuser/login.rest")) {
			return reply(30000, "你的账号已经被封停").put("obj", false);
		}
		return routes.get(path).run(q);
	}

	static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	static byte[] utf8(JSONObject o) {
		return o.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** The reply envelope: code, msg and obj, obj1, obj2, obj3 (null ones left out). */
	static JSONObject reply(int code, String msg, Object... objs) throws Exception {
		JSONObject o = new JSONObject().put("code", code).put("msg", msg);
		for (int i = 0; i < objs.length; i++) o.putOpt(i == 0 ? "obj" : "obj" + i, objs[i]);
		return o;
	}

	static JSONArray arr(List<JSONObject> l, View v) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject o : l) a.put(v.of(o));
		return a;
	}

	JSONArray userList(List<String> ids, String viewer) throws Exception {
		JSONArray a = new JSONArray();
		for (String uid : ids) if (users.containsKey(uid)) a.put(user(uid, viewer));
		return a;
	}

	/** Upload: the raw body is the file, stored under its bare name. */
	private JSONObject upload(String path, Req q, byte[] bytes) throws Exception {
		String id = q.s("id"), type = first(q.s("type"), ""), name = first(q.s("name"), id + type);
		if (id == null || name.contains("/")) return reply(1003, "bad media name");
		media.put(name, bytes);
		if (path.equals("media/upload_image.rest")) {
			return reply(1001, "", new JSONObject().put("imageFileId", id).put("imageUrl", name).put("imageWidth", q.i("w"))
					.put("imageHeight", q.i("h")).put("imageType", type).put("status", 1));
		}
		double len = q.s("len") == null ? 0 : Double.parseDouble(q.s("len"));
		return reply(1001, "", new JSONObject().put("audioeFileId", id).put("audioUrl", name).put("audioLength", len).put("audioType", type).put("status", 1));
	}

	private byte[] file(String path) throws Exception {
		String name = decode(path.substring(path.indexOf('/') + 1));
		if (path.startsWith("media/")) mediaGets.merge(name, 1, Integer::sum);
		byte[] b = media.get(name);
		// public/<name> plays a third-party platform's avatar host: any name has a picture.
		return b == null && path.startsWith("public/") ? png(String.format("#%06x", name.hashCode() & 0xffffff)) : b;
	}
	//#endregion

	//#region lookups
	static String first(String a, String b) {
		return a != null && !a.isEmpty() ? a : b;
	}

	/** userID of a nested {userID} reference in a body. */
	static String ref(JSONObject body, String key) {
		JSONObject o = body.optJSONObject(key);
		return o == null ? null : o.optString("userID", null);
	}

	String name(String uid) {
		return users.get(uid).optString("userName");
	}

	JSONObject phoneUser(String sns, String openID) {
		for (JSONObject u : users.values()) if (eq(u.opt("snsType"), sns) && eq(u.opt("openID"), openID)) return u;
		return null;
	}

	JSONObject byName(String name) {
		for (JSONObject u : users.values()) if (eq(u.opt("userName"), name)) return u;
		return null;
	}

	JSONObject art(JSONObject a) throws Exception {
		return article(a.getString("articleId"));
	}

	JSONObject prod(JSONObject p) throws Exception {
		return product(p.getString("productId"));
	}

	JSONObject storeMessage(JSONObject m) throws Exception {
		return copy(m).put("relStroe", stores.get(m.optString("relStroe")));
	}

	boolean matches(JSONObject a, String k) {
		if (has(a.optString("articleTitle"), k)) return true;
		for (String pid : prodIds(a)) {
			JSONObject p = products.get(pid);
			if (has(p.optString("productName"), k) || has(p.optString("productDescription"), k)) return true;
		}
		return false;
	}

	JSONObject pushSetting(String uid) throws Exception {
		JSONObject p = pushSettings.get(uid);
		if (p == null) {
			p = new JSONObject().put("pushSettingId", "ps_" + uid).put("createDate", now()).put("status", 1)
					.put("pushSettingFor", new JSONObject().put("userID", uid));
			for (String f : PUSH_FLAGS) p.put(f, 1);
			pushSettings.put(uid, p);
		}
		return p;
	}

	void followUser(String uid, String tgt, int type) throws Exception {
		boolean was = followed("user", uid, tgt);
		follow("user", uid, tgt, type);
		if (type == 1 && !was) note(3, uid, tgt, uid, name(uid) + "关注了你", "");
	}

	/** The object a notification points at, as syn_notification's obj1 wants it. */
	JSONObject target(JSONObject n) {
		String id = n.optString("notificationTarget");
		try {
			switch (n.optInt("notificationType")) {
			case 1: case 7: return comment(comments.get(id));
			case 2: return praised(praises.get(id));
			case 3: return user(n.getString("sender"), n.optString("to"));
			case 5: case 6: case 9: return article(id);
			case 8: return product(id);
			default: return notification(n);
			}
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	static String digits(String phone) {
		String d = phone == null ? "" : phone.replaceAll("\\D", "");
		return d.length() > 11 ? d.substring(d.length() - 11) : d;
	}
	//#endregion

	void routes() {
		Map<String, Route> r = routes;

		r.put("appversion/sync_newest_version.rest", q -> {
			JSONObject best = null;
			for (JSONObject v : appVersions.values()) {
				if (best == null || Integer.parseInt(v.getString("versionCode")) > Integer.parseInt(best.getString("versionCode"))) best = v;
			}
			return best == null ? reply(1003, "") : reply(1001, "", best);
		});
		r.put("catalog/sync_catalogs.rest", q -> reply(10000, "", new JSONArray(catalogs.values())));
		r.put("gpsadjustsvc/adjustgpslocation.rest", q -> reply(1001, "", q.s("latitude") + "," + q.s("longitude")));

		//#region articles
		r.put("article/load_by_keywords.rest", q -> {
			String k = q.s("keyword");
			List<JSONObject> l = where(articles, a -> visible(a) && (k == null || k.equals("new") || matches(a, k)));
			return reply(10000, "", arr(page(newest(l, "createDate"), q.i("pi")), this::art));
		});
		r.put("article/search.rest", q -> {
			String text = first(q.s("text"), "");
			if (q.i("type") == 0) {
				List<JSONObject> l = newest(where(articles, a -> visible(a) && matches(a, text)), "createDate");
				return reply(10000, "", arr(page(l, q.i("pi")), this::art));
			}
			List<String> ids = new ArrayList<>();
			for (JSONObject u : users.values()) if (!u.optBoolean("banned") && has(u.optString("userName"), text)) ids.add(u.getString("userID"));
			return reply(10000, "", userList(page(ids, q.i("pi")), first(q.uid, q.s("userId"))));
		});
		r.put("article/load_by_id.rest", q -> {
			JSONObject a = articles.get(q.s("id"));
			if (a == null) return reply(1003, "文章不存在");
			List<String> pids = prodIds(a), targets = new ArrayList<>(pids);
			targets.add(a.getString("articleId"));
			// Only active praises: ArticleDetail's product rows take every praise sent as a like.
			JSONObject rep = reply(10000, "", art(a), arr(newest(where(comments, c -> pids.contains(c.optString("commentProd"))), "commentDate"), this::comment),
					arr(where(praises, p -> p.optInt("status") == 1 && targets.contains(p.optString("praisedTarget"))), this::praised));
			// Counted after the reply: the client adds this view to the count it is sent.
			a.put("browseCount", a.optInt("browseCount") + 1);
			return rep;
		});
		r.put("article/publish_article.rest", q -> {
			JSONObject b = q.body;
			String uid = first(q.s("uid"), q.uid), aid = first(b.optString("originalId", null), b.optString("articleId", null));
			if (!users.containsKey(uid)) return reply(1003, "请先登录");
			JSONObject a = articles.get(aid);
			boolean create = a == null;
			if (!create && !eq(a.opt("createBy"), uid)) return reply(1003, "只能修改自己的文章");
			if (create) {
				aid = first(aid, id("a"));
				a = new JSONObject().put("articleId", aid).put("createDate", now()).put("createBy", uid).put("status", 0)
						.put("browseCount", 0).put("evaluation", 0).put("articleProducts", new JSONArray());
				articles.put(aid, a);
			} else {
				a.put("modifyDate", now());
			}
			a.putOpt("articleTitle", b.opt("articleTitle")).put("renew", create ? 0 : 1);
			List<String> ids = prodIds(a);
			JSONArray ps = b.optJSONArray("articleProducts");
			for (int i = 0; ps != null && i < ps.length(); i++) {
				JSONObject p = ps.getJSONObject(i);
				String pid = first(p.optString("productId", null), id("p"));
				if (p.has("status") && p.optInt("status") == 0) {
					ids.remove(pid);
					products.remove(pid);
					continue;
				}
				JSONObject old = products.get(pid);
				products.put(pid, copy(p, "addedBrands", "praiseCount", "commentCount").put("productId", pid).put("createBy", uid)
						.put("productArticle", aid).put("status", 1).put("createDate", old != null ? old.optLong("createDate") : now()));
				if (!ids.contains(pid)) ids.add(pid);
				JSONArray added = p.optJSONArray("addedBrands");
				for (int j = 0; added != null && j < added.length(); j++) {
					JSONObject nb = added.getJSONObject(j);
					if (nb.optString("brandName").isEmpty() || byBrand(nb.optString("brandName")) != null) continue;
					String bid = first(nb.optString("brandId", null), id("b"));
					brands.put(bid, pick(nb, "brandName", "brandDesc", "brandLogo").put("brandId", bid).put("createBy", uid).put("status", 2).put("createDate", now()));
				}
			}
			a.put("articleProducts", new JSONArray(ids));
			if (ps != null && ps.length() > 0) {
				for (String f : rel("user", uid, false)) {
					note(create ? 5 : 6, uid, f, aid, name(uid) + (create ? "发表了一篇文章" : "更新了文章"), a.optString("articleTitle"));
				}
			}
			return reply(1001, "发布成功", art(a));
		});
		r.put("article/remove_article.rest", q -> {
			JSONObject a = articles.get(q.s("aid"));
			if (a == null || !eq(a.opt("createBy"), first(q.s("uid"), q.uid))) return reply(1003, "删除失败");
			a.put("status", 5).put("modifyDate", now());
			return reply(1001, "删除成功");
		});
		//#endregion

		//#region brands
		r.put("brand/load_by_keywords.rest", q -> reply(1001, "", arr(page(where(brands, b -> q.s("k") == null || has(b.optString("brandName"), q.s("k"))), q.i("pi")), State::copy)));
		r.put("brand/sync_by_keywords.rest", q -> reply(1001, "", arr(page(where(brands, b -> q.s("k") == null || has(b.optString("brandName"), q.s("k"))), q.i("pi")), this::brand)));
		r.put("brand/show_brand_prods.rest", q -> {
			JSONObject b = byBrand(q.s("b"));
			if (b == null) return reply(1003, "品牌不存在");
			List<JSONObject> fresh = brandProducts(b.getString("brandName")), hot = new ArrayList<>(fresh);
			hot.sort(Comparator.comparingInt((JSONObject p) -> praiseCount(List.of(p.optString("productId"))) + commentCount(List.of(p.optString("productId")))).reversed());
			int pi = q.i("pi");
			if (pi == 0) return reply(1001, "", brand(b), arr(page(fresh, 0), this::prod), arr(page(hot, 0), this::prod));
			return reply(1001, "", arr(page(q.i("t") == 1 ? hot : fresh, pi), this::prod));
		});
		//#endregion

		//#region client users
		r.put("clientuser/login.rest", q -> {
			JSONObject b = q.body;
			String sns = b.optString("snsType", "0"), open = b.optString("openID", "");
			JSONObject u = phoneUser(sns, open);
			if (sns.equals("0") && !b.has("userFace")) {
				if (u == null || u.optString("password").isEmpty() || !u.optString("password").equals(b.optString("password"))) {
					return reply(1003, "用户名或密码错误");
				}
			} else if (u == null) {
				if (!b.has("userFace")) return reply(1002, "请完善个人资料");
				String name = b.optString("userName").trim();
				if (name.isEmpty()) return reply(1005, "请填写昵称");
				if (byName(name) != null) return reply(1004, "昵称已经存在");
				String uid = b.optString("userID", "");
				if (uid.isEmpty() || users.containsKey(uid)) uid = id("u");
				u = pick(b, PROFILE).put("userID", uid).put("userName", name).put("createDate", now());
				if (sns.equals("0")) u.put("contactNumber", open);
				users.put(uid, u);
				JSONArray creds = b.optJSONArray("shareCreds");
				for (int i = 0; creds != null && i < creds.length(); i++) {
					JSONObject c = creds.getJSONObject(i);
					String cid = first(c.optString("shareCredId", null), id("sc"));
					shareAccounts.put(cid, copy(c).put("shareCredId", cid).put("owner", uid));
				}
				note(4, "9999", uid, null, "欢迎加入", name + "，欢迎你！快去分享你的第一件宝贝吧。");
			} else if (sns.equals("0")) {
				return reply(1003, "该手机号已注册");
			}
			if (u.optBoolean("banned")) return reply(30000, "你的账号已经被封停");
			String uid = u.getString("userID");
			return reply(1001, "登录成功", userDeep(uid, uid), pushSetting(uid));
		});
		r.put("clientuser/sync_myself_info.rest", q -> {
			String uid = first(q.s("uid"), q.uid);
			return users.containsKey(uid) ? reply(1001, "", userDeep(uid, uid)) : reply(1003, "用户不存在");
		});
		r.put("clientuser/sync_user_center_info.rest", q -> {
			String uid = q.s("uid");
			return users.containsKey(uid) ? reply(1001, "", userDeep(uid, q.uid)) : reply(1003, "用户不存在");
		});
		r.put("clientuser/sync_user_notification_list.rest", q -> {
			String uid = first(q.s("uid"), q.uid);
			return reply(1001, "", arr(page(newest(where(notifications, n -> eq(n.opt("to"), uid)), "createDate"), q.i("pi")), this::notification));
		});
		r.put("clientuser/feed_back.rest", q -> {
			String text = q.body.optString("contents").strip(), uid = first(ref(q.body, "feedBackBy"), q.uid);
			if (text.isEmpty()) return reply(1003, "请填写反馈内容", false);
			String fid = id("fb");
			feedback.put(fid, new JSONObject().put("feedBackID", fid).put("contents", text).put("feedBackDate", now()).putOpt("feedBackBy", uid));
			return reply(1001, "", true);
		});
		r.put("clientuser/set_push.rest", q -> {
			String uid = first(ref(q.body, "pushSettingFor"), q.uid);
			if (!users.containsKey(uid)) return reply(1003, "用户不存在");
			JSONObject p = pushSetting(uid);
			for (String f : PUSH_FLAGS) if (q.body.has(f)) p.put(f, q.body.optInt(f));
			return reply(1001, "", p);
		});
		r.put("clientuser/update_user_info.rest", q -> {
			JSONObject b = q.body;
			String uid = first(b.optString("userID", null), q.uid);
			JSONObject u = users.get(uid);
			if (u == null) return reply(1003, "用户不存在");
			if (b.has("userName")) {
				String name = b.optString("userName").trim();
				if (name.isEmpty()) return reply(1005, "请填写昵称");
				JSONObject other = byName(name);
				if (other != null && other != u) return reply(1004, "昵称已经存在");
				u.put("userName", name);
			}
			for (String k : new String[] {"gender", "birthDay", "userFace"}) if (b.has(k)) u.put(k, b.get(k));
			return reply(1001, "修改成功", user(uid, uid));
		});
		r.put("clientuser/sync_sns_firends.rest", q -> {
			boolean phone = "0".equals(q.body.optString("snsType"));
			Set<String> keys = new HashSet<>();
			JSONArray l = q.body.optJSONArray("attentionUsers");
			for (int i = 0; l != null && i < l.length(); i++) {
				keys.add(phone ? digits(l.getJSONObject(i).optString("contactNumber")) : l.getJSONObject(i).optString("openID"));
			}
			List<String> ids = new ArrayList<>();
			for (JSONObject u : users.values()) {
				if (!u.optBoolean("banned") && (phone ? u.has("contactNumber") && keys.contains(digits(u.optString("contactNumber")))
						: "1".equals(u.optString("snsType")) && keys.contains(u.optString("openID")))) ids.add(u.getString("userID"));
			}
			return reply(1001, "", userList(ids, q.uid));
		});
		r.put("clientuser/sync_hot_user_list.rest", q -> {
			JSONArray a = new JSONArray();
			for (String uid : hotUsers) a.put(new JSONObject().put("hotUserID", "hot_" + uid).put("relUser", user(uid, q.uid)));
			return reply(1001, "", a);
		});
		r.put("clientuser/set_user_choose_style.rest", q -> {
			String uid = first(q.body.optString("userID", null), q.uid);
			if (!users.containsKey(uid)) return reply(1003, "用户不存在");
			Set<String> chosen = new HashSet<>();
			JSONArray l = q.body.optJSONArray("attentionStyles");
			for (int i = 0; l != null && i < l.length(); i++) chosen.add(l.getJSONObject(i).optString("styleId"));
			for (String sid : rel("style", uid, true)) if (!chosen.contains(sid)) follow("style", uid, sid, 0);
			for (String sid : chosen) if (styles.containsKey(sid)) follow("style", uid, sid, 1);
			return reply(1001, "");
		});
		r.put("clientuser/add_phone_number.rest", q -> {
			String uid = first(q.body.optString("userID", null), q.uid), no = q.body.optString("contactNumber");
			if (!users.containsKey(uid) || no.isEmpty()) return reply(1003, "绑定失败");
			for (JSONObject u : users.values()) {
				if (!eq(u.opt("userID"), uid) && digits(no).equals(digits(u.optString("contactNumber", null)))) return reply(1003, "该手机号已被绑定");
			}
			users.get(uid).put("contactNumber", no);
			return reply(1001, "绑定成功");
		});
		r.put("clientuser/save_share_account.rest", q -> {
			JSONObject b = q.body;
			if (!users.containsKey(q.uid)) return reply(1003, "请先登录");
			if (q.i("o") == 1) {
				String cid = first(b.optString("shareCredId", null), id("sc"));
				shareAccounts.put(cid, copy(b).put("shareCredId", cid).put("owner", q.uid));
			} else {
				shareAccounts.values().removeIf(c -> eq(c.opt("owner"), q.uid) && (eq(c.opt("shareCredId"), b.opt("shareCredId")) || eq(c.opt("snsType"), b.opt("snsType"))));
			}
			return reply(1001, "");
		});
		r.put("clientuser/check_phone_number.rest", q -> reply(phoneUser("0", q.s("no")) != null ? 1006 : 1007, ""));
		r.put("clientuser/reset_password.rest", q -> {
			JSONObject u = phoneUser("0", q.body.optString("openID"));
			if (u == null || q.body.optString("password").isEmpty()) return reply(50011, "密码重置失败");
			u.put("password", q.body.optString("password"));
			return reply(50010, "密码重置成功");
		});
		//#endregion

		//#region comments, favorites, praises
		r.put("comments/sumitComment.rest", q -> {
			JSONObject b = q.body, prod = b.optJSONObject("commentProd");
			String uid = first(ref(b, "commentBy"), q.uid), text = b.optString("contents").trim();
			JSONObject p = prod == null ? null : products.get(prod.optString("productId"));
			if (!users.containsKey(uid) || p == null) return reply(1003, "评论失败");
			if (text.isEmpty()) return reply(1003, "请输入评论内容");
			// A reply starts with "回复 name:"; the comment keeps the id the client gave it.
			Matcher rm = Pattern.compile("^回复 (.+?):\n").matcher(text);
			JSONObject to = rm.find() ? byName(rm.group(1)) : null;
			String given = b.optString("commentsId", null), replyTo = to == null ? null : to.getString("userID");
			String cid = given == null ? id("c") : given;
			comments.put(cid, new JSONObject().put("commentsId", cid).put("contents", text).put("status", 1).put("commentDate", now())
					.put("commentBy", uid).put("commentProd", p.getString("productId")));
			Set<String> told = new HashSet<>(List.of(uid));
			if (replyTo != null && told.add(replyTo)) note(7, uid, replyTo, cid, name(uid) + "回复了你的评论", text);
			if (told.add(p.getString("createBy"))) note(1, uid, p.getString("createBy"), cid, name(uid) + "评论了你的宝贝", text);
			Matcher m = Pattern.compile("@(\\S+)").matcher(text);
			while (m.find()) {
				JSONObject at = byName(m.group(1));
				if (at != null && told.add(at.getString("userID"))) note(8, uid, at.getString("userID"), p.getString("productId"), name(uid) + "在评论中提到了你", text);
			}
			return reply(50010, "评论成功");
		});
		r.put("comments/fetch_comments_of_product.rest", q -> reply(50010, "",
				arr(page(newest(where(comments, c -> eq(c.opt("commentProd"), q.s("id"))), "commentDate"), q.i("pi")), this::comment)));
		r.put("favorites/click_favorite.rest", q -> {
			String uid = first(q.s("uId"), q.uid), aid = q.s("aId");
			if (!users.containsKey(uid) || !articles.containsKey(aid)) return reply(1003, "收藏失败");
			List<JSONObject> old = where(favorites, f -> eq(f.opt("favoriteBy"), uid) && eq(f.opt("favoriteTarget"), aid));
			JSONObject f = old.isEmpty() ? null : old.get(0);
			if (f == null) {
				String fid = id("fv");
				f = new JSONObject().put("favoriteId", fid).put("favoriteTarget", aid).put("targetType", 0).put("favoriteBy", uid);
				favorites.put(fid, f);
			}
			f.put("status", f.optInt("status") == 1 ? 0 : 1).put("favoriteDate", now());
			return reply(1001, "", favorite(f));
		});
		r.put("clientuser/sync_my_favorites.rest", q -> {
			String uid = first(q.s("uid"), q.uid);
			List<JSONObject> l = newest(where(favorites, f -> f.optInt("status") == 1 && eq(f.opt("favoriteBy"), uid)
					&& articles.containsKey(f.optString("favoriteTarget")) && articles.get(f.optString("favoriteTarget")).optInt("status") != 5), "favoriteDate");
			return reply(1001, "", arr(l, this::favorite), arr(l, f -> article(f.getString("favoriteTarget"))));
		});
		r.put("praised/click_praised.rest", q -> {
			String uid = first(q.s("uId"), q.uid), pid = q.s("pId"), target = first(pid, q.s("aId"));
			Map<String, JSONObject> table = pid != null ? products : articles;
			if (!users.containsKey(uid) || !table.containsKey(target)) return reply(1003, "操作失败");
			List<JSONObject> old = where(praises, p -> eq(p.opt("praisedBy"), uid) && eq(p.opt("praisedTarget"), target));
			JSONObject p = old.isEmpty() ? null : old.get(0);
			if (p == null) {
				String id = id("pr");
				p = new JSONObject().put("praisedId", id).put("praisedTarget", target).put("targetType", pid != null ? 1 : 0).put("praisedBy", uid).put("status", 0);
				praises.put(id, p);
			}
			boolean was = p.optInt("status") == 1;
			int t = q.i("t") == 1 ? 1 : 0;
			p.put("status", t).put("updateDate", now());
			if (t == 1 && !was) {
				p.put("praisedDate", now());
				String author = table.get(target).getString("createBy");
				if (!author.equals(uid)) note(2, uid, author, p.getString("praisedId"), name(uid) + "赞了你的宝贝", "");
			}
			return reply(1001, "", praised(p));
		});
		r.put("praised/prod_praised_list.rest", q -> {
			List<String> ids = new ArrayList<>();
			for (JSONObject p : newest(where(praises, p -> p.optInt("status") == 1 && eq(p.opt("praisedTarget"), q.s("pid"))), "praisedDate")) ids.add(p.getString("praisedBy"));
			return reply(1001, "", userList(page(ids, q.i("pi")), q.uid));
		});
		//#endregion

		//#region products, topics, styles
		r.put("product/load_by_catalog.rest", q -> reply(50010, "", arr(page(liveProducts(p -> {
			JSONObject c = p.optJSONObject("productCatalog");
			return c != null && (eq(c.opt("catalogName"), q.s("c")) || eq(c.opt("catalogId"), q.s("c")));
		}), q.i("p")), this::prod)));
		r.put("product/syn_products_Topic.rest", q -> {
			JSONObject t = topics.get(q.s("tId"));
			if (t == null) return reply(1003, "话题不存在");
			String tag = "#" + t.getString("topicName") + "#";
			int pi = q.i("pageIndex");
			return reply(50010, "", arr(page(liveProducts(p -> p.optString("productDescription").contains(tag)), pi), this::prod), pi == 0 ? t : null);
		});
		r.put("topic/load_published_topic.rest", q -> reply(1001, "", new JSONArray(page(new ArrayList<>(topics.values()), q.i("pi")))));
		r.put("toptopic/syn_choice_data.rest", q -> {
			int pi = q.i("pi");
			JSONArray feed = arr(page(newest(where(articles, a -> visible(a) && a.optInt("evaluation") > 0), "createDate"), pi), this::art);
			if (pi > 0) return reply(10020, "", feed);
			JSONArray tops = new JSONArray();
			for (String tid : topTopics) tops.put(new JSONObject().put("topTopicID", "top_" + tid).put("relTopic", topics.get(tid)));
			return reply(10020, "", tops, new JSONArray(topics.values()), feed);
		});
		r.put("toptopic/syn_handpick_commentsOfarticle.rest", q -> {
			JSONObject a = articles.get(q.s("id"));
			List<String> pids = a == null ? List.of() : prodIds(a);
			return reply(10020, "", arr(page(newest(where(comments, c -> pids.contains(c.optString("commentProd"))), "commentDate"), q.i("pi")), this::comment));
		});
		r.put("styles/sync_styles_list.rest", q -> reply(1001, "", arr(page(where(styles, s -> s.optInt("status", 1) != 0), q.i("pi")), this::style)));
		r.put("styles/sync_styles_aritcle_list.rest", q -> {
			JSONObject s = styles.get(q.s("styleId"));
			if (s == null) return reply(1003, "风格不存在");
			List<String> fans = new ArrayList<>(rel("style", s.getString("styleId"), false));
			Collections.reverse(fans);
			fans = page(fans, q.i("pi"));
			JSONArray arts = new JSONArray();
			for (String uid : fans) {
				List<JSONObject> l = newest(where(articles, a -> visible(a) && eq(a.opt("createBy"), uid)), "createDate");
				for (JSONObject a : l.subList(0, Math.min(3, l.size()))) arts.put(art(a));
			}
			return reply(1001, "", userList(fans, q.uid), arts, q.i("pi") == 0 ? style(s) : null);
		});
		r.put("styles/update_user_style.rest", q -> {
			String uid = first(q.s("uid"), q.uid), sid = q.s("styleId");
			if (!users.containsKey(uid) || !styles.containsKey(sid)) return reply(1003, "操作失败");
			follow("style", uid, sid, q.i("type") == 1 ? 1 : 0);
			return reply(1001, "");
		});
		r.put("tipoff/submit_tipoff.rest", q -> {
			String target = q.body.optString("target", null), id = id("tp");
			if (!articles.containsKey(target)) return reply(1003, "举报失败");
			tipoffs.put(id, new JSONObject().put("tipoffID", id).put("target", target).put("contents", q.body.optString("contents"))
					.put("tipoffDate", now()).put("status", 0).putOpt("tipoffBy", first(ref(q.body, "tipoffBy"), q.uid)));
			return reply(1001, "");
		});
		//#endregion

		//#region stores
		r.put("store/do_sync_store.rest", q -> reply(1001, "", new JSONArray(page(where(stores, s -> q.s("k") == null || has(s.optString("name"), q.s("k"))), q.i("pi")))));
		r.put("storeusers/do_focus_store.rest", q -> {
			String uid = first(q.s("uid"), q.uid), sid = q.s("s");
			if (!users.containsKey(uid) || !stores.containsKey(sid)) return reply(1003, "操作失败");
			follow("store", uid, sid, q.i("t") == 1 ? 1 : 0);
			return reply(1001, "");
		});
		r.put("storemessage/do_sync_store_message.rest", q -> {
			String sid = q.s("id");
			if (!stores.containsKey(sid)) return reply(1003, "店铺不存在");
			List<JSONObject> msgs = page(chat(q.uid, sid), q.i("pi"));
			JSONArray posts = new JSONArray();
			for (JSONObject n : msgs) {
				JSONObject m = storeMessages.get(n.optString("notificationTarget"));
				if (n.optInt("notificationType") == 10 && m != null) posts.put(storeMessage(m));
			}
			JSONObject rep = reply(1001, "", arr(msgs, this::notification), posts, stores.get(sid), storeUsers(q.uid, sid));
			for (JSONObject n : msgs) n.put("status", 1);
			return rep;
		});
		r.put("storemessage/do_send_message_to_store.rest", q -> {
			JSONObject b = q.body;
			String uid = first(b.optString("from", null), q.uid), sid = b.optString("to", null), text = b.optString("notificationContent");
			if (!users.containsKey(uid) || !stores.containsKey(sid) || text.isEmpty()) return reply(1003, "发送失败");
			return reply(1001, "", notification(note(12, uid, sid, null, b.optString("notificationTitle"), text)));
		});
		r.put("storemessage/do_load_his_message.rest", q -> {
			String sid = q.s("id");
			if (!stores.containsKey(sid)) return reply(1003, "店铺不存在");
			List<JSONObject> l = newest(where(storeMessages, m -> eq(m.opt("relStroe"), sid)), "createDate");
			return reply(1001, "", arr(page(l, q.i("pi")), this::storeMessage), stores.get(sid), storeUsers(q.uid, sid));
		});
		//#endregion

		//#region notifications and relations
		r.put("notification/syn_interest.rest", q -> {
			String uid = first(q.s("uid"), q.uid);
			int pi = q.i("pi");
			if (q.i("t") == 0) {
				List<String> fol = rel("user", uid, true);
				JSONArray arts = arr(page(newest(where(articles, a -> visible(a) && fol.contains(a.optString("createBy"))), "createDate"), pi), this::art);
				List<Integer> types = List.of(5, 6, 10, 11);
				JSONArray unread = arr(where(notifications, n -> eq(n.opt("to"), uid) && n.optInt("status") == 0 && types.contains(n.optInt("notificationType"))), this::notification);
				return reply(50010, "", arts, pi == 0 ? unread : null);
			}
			JSONArray rows = new JSONArray();
			for (String sid : page(rel("store", uid, true), pi)) rows.put(storeUsers(uid, sid));
			return reply(50010, "", rows);
		});
		r.put("notification/syn_notification.rest", q -> {
			String uid = first(q.s("uid"), q.uid);
			int t = q.i("t");
			List<Integer> types = t == 1 ? List.of(1, 7) : t == 2 ? List.of(2) : t == 3 ? List.of(3, 5, 6) : t == 4 ? List.of(4, 8, 9) : List.of(1, 2, 3, 4, 5, 6, 7, 8, 9);
			List<JSONObject> l = page(newest(where(notifications, n -> eq(n.opt("to"), uid) && types.contains(n.optInt("notificationType"))), "createDate"), q.i("pi"));
			JSONArray targets = new JSONArray();
			for (JSONObject n : l) targets.put(target(n));
			JSONObject rep = reply(50010, "", arr(l, this::notification), targets);
			for (JSONObject n : l) n.put("status", 1);
			return rep;
		});
		r.put("notification/syn_unread_notification.rest", q -> {
			String uid = first(q.s("uid"), q.uid);
			return reply(50010, "", arr(newest(where(notifications, n -> eq(n.opt("to"), uid) && n.optInt("status") == 0), "createDate"), this::notification),
					users.containsKey(uid) ? userDeep(uid, uid) : null);
		});
		r.put("userrelations/set_user_relation.rest", q -> {
			String uid = first(q.s("uid"), q.uid), tgt = q.s("tgtid");
			int type = q.i("type") == 1 ? 1 : 0;
			if (!users.containsKey(uid) || !users.containsKey(tgt) || uid.equals(tgt)) return reply(1003, "操作失败");
			followUser(uid, tgt, type);
			return reply(1001, type == 1 ? "关注成功" : "已取消关注");
		});
		r.put("userrelations/set_user_choose_relation.rest", q -> {
			String uid = first(q.body.optString("userID", null), q.uid);
			if (!users.containsKey(uid)) return reply(1003, "用户不存在");
			JSONArray l = q.body.optJSONArray("attentionUsers");
			for (int i = 0; l != null && i < l.length(); i++) {
				String tgt = l.getJSONObject(i).optString("userID");
				if (users.containsKey(tgt) && !tgt.equals(uid)) followUser(uid, tgt, 1);
			}
			return reply(1001, "关注成功", rel("user", uid, true).size());
		});
		r.put("userrelations/sync_attention_user_list.rest", q -> reply(1001, "", null, userList(page(rel("user", q.s("uid"), true), q.i("pi")), q.uid)));
		r.put("userrelations/sync_fans_user_list.rest", q -> reply(1001, "", null, userList(page(rel("user", q.s("uid"), false), q.i("pi")), q.uid)));
		//#endregion
	}

	JSONObject byBrand(String name) {
		for (JSONObject b : brands.values()) if (eq(b.opt("brandName"), name)) return b;
		return null;
	}
}
