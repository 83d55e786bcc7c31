/*
 * Stands in for the app's backend (not the real server): the in-memory data of the stand-in,
 * loaded from seed.json, and the JSON views the client reads (Java field names, dates as epoch ms,
 * references expanded).
 */
package stubserver;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Records are flat JSONObjects keyed by id. References are stored as ids: Article.createBy and
 * Product.createBy, Comments.commentBy, Praised.praisedBy, Favorites.favoriteBy, UserMessages.sender
 * hold a userID; Product.productArticle an articleId; Comments.commentProd a productId;
 * Article.articleProducts an array of productIds; StoreMessage.relStroe a storeID.
 * Users also hold "password" and "banned"; shareAccounts hold "owner" (userID).
 * Follows are rows {kind: user|style|store, src, tgt, status, createDate} keyed "kind:src>tgt".
 * Counters (praise, comment, favorite, fans, attention) are computed from the rows when replying;
 * only Article.browseCount is stored.
 */
public class State {

	public final Map<String, JSONObject> users = new LinkedHashMap<>(), articles = new LinkedHashMap<>(),
			products = new LinkedHashMap<>(), comments = new LinkedHashMap<>(), praises = new LinkedHashMap<>(),
			favorites = new LinkedHashMap<>(), follows = new LinkedHashMap<>(), notifications = new LinkedHashMap<>(),
			storeMessages = new LinkedHashMap<>(), tipoffs = new LinkedHashMap<>(), feedback = new LinkedHashMap<>(),
			pushSettings = new LinkedHashMap<>(), shareAccounts = new LinkedHashMap<>(), catalogs = new LinkedHashMap<>(),
			styles = new LinkedHashMap<>(), brands = new LinkedHashMap<>(), stores = new LinkedHashMap<>(),
			topics = new LinkedHashMap<>(), appVersions = new LinkedHashMap<>();
	/** Topic ids of the featured topics, and user ids of the recommended users. */
	public final List<String> topTopics = new ArrayList<>(), hotUsers = new ArrayList<>();
	/** Media files by bare file name (imageUrl / audioUrl). */
	public final Map<String, byte[]> media = new ConcurrentHashMap<>();
	/** GET media/<name> requests served, by file name. */
	public final Map<String, Integer> mediaGets = new ConcurrentHashMap<>();

	static final String[] IMAGE_KEYS = {"userFace", "productPhotoe", "styleLogo", "brandLogo", "storeImage", "topicImage", "msgImage"};
	static final int IMG = 160;

	JmpRelay relay;
	private int seq = 1000;
	private long last;

	String id(String prefix) {
		return prefix + (++seq);
	}

	/** Strictly increasing epoch ms, so records made in one millisecond still sort. */
	long now() {
		last = Math.max(last + 1, System.currentTimeMillis());
		return last;
	}

	//#region seed
	void load() throws Exception {
		JSONObject seed;
		try (InputStream in = State.class.getResourceAsStream("seed.json")) {
			seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		JSONObject colours = seed.getJSONObject("media");
		for (Iterator<String> it = colours.keys(); it.hasNext();) {
			String name = it.next();
			media.put(name, png(colours.getString(name)));
		}
		fill(seed, "users", users, "userID");
		fill(seed, "catalogs", catalogs, "catalogId");
		fill(seed, "styles", styles, "styleId");
		fill(seed, "brands", brands, "brandId");
		fill(seed, "stores", stores, "storeID");
		fill(seed, "topics", topics, "topicId");
		fill(seed, "appVersions", appVersions, "appVersionID");
		fill(seed, "articles", articles, "articleId");
		fill(seed, "products", products, "productId");
		fill(seed, "comments", comments, "commentsId");
		fill(seed, "praises", praises, "praisedId");
		fill(seed, "favorites", favorites, "favoriteId");
		fill(seed, "storeMessages", storeMessages, "storeMessageID");
		fill(seed, "notifications", notifications, "notificationId");
		for (JSONObject a : articles.values()) a.put("articleProducts", new JSONArray());
		for (JSONObject n : notifications.values()) n.put("from", n.getString("sender"));
		for (JSONObject p : products.values()) {
			JSONObject a = articles.get(p.getString("productArticle"));
			a.getJSONArray("articleProducts").put(p.getString("productId"));
			p.put("createBy", a.getString("createBy"));
			if (!p.has("createDate")) p.put("createDate", a.getLong("createDate"));
		}
		JSONArray fs = seed.getJSONArray("follows");
		for (int i = 0; i < fs.length(); i++) {
			JSONArray f = fs.getJSONArray(i);
			follow(f.getString(0), f.getString(1), f.getString(2), 1).put("createDate", f.getLong(3));
		}
		for (String k : new String[] {"topTopics", "hotUsers"}) {
			JSONArray ids = seed.getJSONArray(k);
			for (int i = 0; i < ids.length(); i++) (k.equals("hotUsers") ? hotUsers : topTopics).add(ids.getString(i));
		}
	}

	private void fill(JSONObject seed, String name, Map<String, JSONObject> table, String key) throws Exception {
		JSONArray rows = seed.getJSONArray(name);
		for (int i = 0; i < rows.length(); i++) {
			JSONObject r = rows.getJSONObject(i);
			for (String k : IMAGE_KEYS) {
				if (r.opt(k) instanceof String) r.put(k, img(r.getString(k)));
			}
			table.put(r.getString(key), r);
		}
	}

	/** ImageFile for a seeded file name. */
	static JSONObject img(String name) throws Exception {
		int dot = name.lastIndexOf('.');
		return new JSONObject().put("imageFileId", name.substring(0, dot)).put("imageUrl", name)
				.put("imageWidth", IMG).put("imageHeight", IMG).put("imageType", name.substring(dot)).put("status", 1);
	}

	/** A solid-colour PNG, e.g. "#e57373". */
	static byte[] png(String colour) throws Exception {
		System.setProperty("java.awt.headless", "true");
		BufferedImage im = new BufferedImage(IMG, IMG, BufferedImage.TYPE_INT_RGB);
		Arrays.fill(((DataBufferInt) im.getRaster().getDataBuffer()).getData(), Integer.parseInt(colour.substring(1), 16));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(im, "png", out);
		return out.toByteArray();
	}
	//#endregion

	//#region helpers
	static JSONObject copy(JSONObject o, String... omit) throws Exception {
		JSONObject c = new JSONObject(o.toString());
		for (String k : omit) c.remove(k);
		return c;
	}

	static JSONObject pick(JSONObject o, String... keys) throws Exception {
		JSONObject c = new JSONObject();
		for (String k : keys) c.putOpt(k, o.opt(k));
		return c;
	}

	static List<JSONObject> where(Map<String, JSONObject> t, Predicate<JSONObject> p) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject o : t.values()) if (p.test(o)) l.add(o);
		return l;
	}

	static List<JSONObject> newest(List<JSONObject> l, String dateKey) {
		l.sort(Comparator.comparingLong((JSONObject o) -> o.optLong(dateKey)).reversed());
		return l;
	}

	/** Page n (0-based) of 10; a negative page means everything. */
	static <T> List<T> page(List<T> l, int pi) {
		if (pi < 0) return l;
		return l.subList(Math.min(l.size(), pi * 10), Math.min(l.size(), pi * 10 + 10));
	}

	static boolean eq(Object a, Object b) {
		return a != null && a.equals(b);
	}

	static boolean has(String s, String part) {
		return s != null && s.toLowerCase().contains(part.toLowerCase());
	}
	//#endregion

	//#region relations
	JSONObject follow(String kind, String src, String tgt, int status) throws Exception {
		String key = kind + ":" + src + ">" + tgt;
		JSONObject f = follows.get(key);
		if (f == null) {
			f = new JSONObject().put("kind", kind).put("src", src).put("tgt", tgt);
			follows.put(key, f);
		}
		if (f.optInt("status") != status) f.put("createDate", now());
		return f.put("status", status);
	}

	boolean followed(String kind, String src, String tgt) {
		JSONObject f = follows.get(kind + ":" + src + ">" + tgt);
		return f != null && f.optInt("status") == 1;
	}

	/** Ids at the other end of the active follows of {@code id}, oldest first. */
	List<String> rel(String kind, String id, boolean asSrc) {
		List<JSONObject> rows = where(follows, f -> eq(f.opt("kind"), kind) && f.optInt("status") == 1 && eq(f.opt(asSrc ? "src" : "tgt"), id));
		rows.sort(Comparator.comparingLong(f -> f.optLong("createDate")));
		List<String> ids = new ArrayList<>();
		for (JSONObject f : rows) ids.add(f.optString(asSrc ? "tgt" : "src"));
		return ids;
	}

	/** Not deleted and holding a product (the client shows the first product's photo). */
	boolean listed(JSONObject a) {
		JSONArray ps = a.optJSONArray("articleProducts");
		return a.optInt("status") != 5 && ps != null && ps.length() > 0;
	}

	/** Listed and not blocked. */
	boolean visible(JSONObject a) {
		return listed(a) && a.optInt("status") != 3;
	}

	List<String> prodIds(JSONObject a) {
		List<String> l = new ArrayList<>();
		JSONArray ps = a.optJSONArray("articleProducts");
		for (int i = 0; ps != null && i < ps.length(); i++) l.add(ps.optString(i));
		return l;
	}

	/** Products of visible articles, newest first. */
	List<JSONObject> liveProducts(Predicate<JSONObject> p) {
		return newest(where(products, o -> articles.containsKey(o.optString("productArticle"))
				&& visible(articles.get(o.optString("productArticle"))) && p.test(o)), "createDate");
	}

	int praiseCount(List<String> targets) {
		return where(praises, o -> o.optInt("status") == 1 && targets.contains(o.optString("praisedTarget"))).size();
	}

	int commentCount(List<String> pids) {
		return where(comments, o -> pids.contains(o.optString("commentProd"))).size();
	}

	JSONObject note(int type, String sender, String to, String target, String title, String content) throws Exception {
		String nid = id("n");
		JSONObject n = new JSONObject().put("notificationId", nid).put("notificationType", type).put("notificationTitle", title)
				.put("notificationContent", content).put("notificationTarget", target).put("status", type == 12 ? 1 : 0)
				.put("createDate", now()).put("sender", sender).put("from", sender).put("to", to);
		notifications.put(nid, n);
		if (relay != null && pushAllowed(to, type)) relay.push(to, sender, type, title);
		return n;
	}

	boolean pushAllowed(String uid, int type) {
		JSONObject p = pushSettings.get(uid);
		String flag = type == 1 || type == 7 ? "pushComment" : type == 2 ? "pushPraised" : type == 3 ? "pushAttention"
				: type == 5 || type == 6 ? "pushFriendUpdate" : "pushNotification";
		return p == null || p.optInt(flag, 1) == 1;
	}
	//#endregion

	//#region views
	JSONObject user(String uid, String viewer) throws Exception {
		JSONObject u = users.get(uid);
		if (u == null) return null;
		JSONObject v = copy(u, "password", "banned", "accessToken", "createDate");
		List<String> mine = new ArrayList<>();
		int shared = 0;
		for (JSONObject a : articles.values()) {
			if (eq(a.opt("createBy"), uid) && a.optInt("status") != 5) {
				shared++;
				mine.add(a.getString("articleId"));
				mine.addAll(prodIds(a));
			}
		}
		JSONArray st = new JSONArray();
		for (String sid : rel("style", uid, true)) st.put(new JSONObject().put("styleId", sid).put("styleName", styles.get(sid).optString("styleName")));
		return v.put("status", 1).put("attentionNum", rel("user", uid, true).size()).put("fansNum", rel("user", uid, false).size())
				.put("praisedTimes", praiseCount(mine)).put("totalShareNum", shared).put("attentionStyles", st)
				.put("focused", viewer != null && followed("user", viewer, uid) ? 1 : 0);
	}

	/** The user with shareArticles (newest first, deleted ones left out) and shareCreds. */
	JSONObject userDeep(String uid, String viewer) throws Exception {
		JSONObject v = user(uid, viewer);
		JSONArray arts = new JSONArray(), creds = new JSONArray();
		for (JSONObject a : newest(where(articles, a -> eq(a.opt("createBy"), uid) && listed(a)), "createDate")) {
			arts.put(article(a.getString("articleId")));
		}
		for (JSONObject c : where(shareAccounts, c -> eq(c.opt("owner"), uid))) creds.put(copy(c, "owner"));
		return v.put("shareArticles", arts).put("shareCreds", creds);
	}

	/** Article without its products: counts computed, createBy expanded. */
	JSONObject articleHead(String aid) throws Exception {
		JSONObject a = articles.get(aid);
		List<String> pids = prodIds(a), targets = new ArrayList<>(pids);
		targets.add(aid);
		int audio = 0;
		for (String pid : pids) if (products.get(pid).has("productAudio")) audio++;
		return copy(a, "articleProducts").put("createBy", user(a.getString("createBy"), null)).put("praiseCount", praiseCount(targets))
				.put("commentCount", commentCount(pids)).put("audioCount", audio)
				.put("favoriteCount", where(favorites, f -> f.optInt("status") == 1 && eq(f.opt("favoriteTarget"), aid)).size());
	}

	JSONObject article(String aid) throws Exception {
		JSONArray ps = new JSONArray();
		for (String pid : prodIds(articles.get(aid))) ps.put(product(pid));
		return articleHead(aid).put("articleProducts", ps);
	}

	JSONObject product(String pid) throws Exception {
		JSONObject p = products.get(pid);
		List<String> one = List.of(pid);
		int cc = commentCount(one);
		// No count when there are none: ArticleDetail shows its "抢沙发" reminder for a null count only.
		return copy(p).put("createBy", user(p.getString("createBy"), null)).put("productArticle", articleHead(p.getString("productArticle")))
				.put("praiseCount", praiseCount(one)).putOpt("commentCount", cc > 0 ? cc : null);
	}

	JSONObject comment(JSONObject c) throws Exception {
		return copy(c).put("commentBy", user(c.getString("commentBy"), null)).put("commentProd", product(c.getString("commentProd")));
	}

	JSONObject praised(JSONObject p) throws Exception {
		return copy(p).put("praisedBy", user(p.getString("praisedBy"), null));
	}

	JSONObject favorite(JSONObject f) throws Exception {
		return copy(f).put("favoriteBy", new JSONObject().put("userID", f.getString("favoriteBy")));
	}

	/** A store shown where the client wants a ClientUser (sender of store messages). */
	JSONObject storeAsUser(String sid) throws Exception {
		JSONObject s = stores.get(sid);
		return new JSONObject().put("userID", sid).put("userName", s.optString("name")).put("userFace", s.opt("storeImage")).put("status", 1).put("focused", 0);
	}

	JSONObject notification(JSONObject n) throws Exception {
		String sid = n.optString("sender");
		JSONObject sender = users.containsKey(sid) ? user(sid, null) : stores.containsKey(sid) ? storeAsUser(sid) : null;
		return copy(n).put("sender", sender).put("receiveUsers", new JSONArray().put(new JSONObject().put("userID", n.optString("to"))));
	}

	JSONObject style(JSONObject s) throws Exception {
		List<String> fans = rel("style", s.getString("styleId"), false);
		JSONArray recent = new JSONArray();
		for (String uid : fans.subList(Math.max(0, fans.size() - 6), fans.size())) recent.put(user(uid, null));
		return copy(s).put("attentionNum", fans.size()).put("recentUsers", recent);
	}

	List<JSONObject> brandProducts(String name) {
		return liveProducts(p -> {
			JSONArray tags = p.optJSONArray("productTags");
			for (int i = 0; tags != null && i < tags.length(); i++) if (eq(tags.optJSONObject(i).optString("tagValue"), name)) return true;
			return false;
		});
	}

	JSONObject brand(JSONObject b) throws Exception {
		JSONArray recent = new JSONArray();
		List<JSONObject> ps = brandProducts(b.getString("brandName"));
		for (JSONObject p : ps.subList(0, Math.min(3, ps.size()))) recent.put(product(p.getString("productId")));
		return copy(b).put("recentProds", recent);
	}

	/** Chat between a user and a store (types 10, 11, 12), newest first. */
	List<JSONObject> chat(String uid, String sid) {
		return newest(where(notifications, n -> {
			int t = n.optInt("notificationType");
			return (t == 10 || t == 11) && eq(n.opt("from"), sid) && eq(n.opt("to"), uid) || t == 12 && eq(n.opt("from"), uid) && eq(n.opt("to"), sid);
		}), "createDate");
	}

	/** The StoreUsers row of a user and a store, or null when the user never followed it. */
	JSONObject storeUsers(String uid, String sid) throws Exception {
		JSONObject f = follows.get("store:" + uid + ">" + sid);
		if (f == null) return null;
		List<JSONObject> msgs = chat(uid, sid);
		JSONObject v = new JSONObject().put("storeUsersID", "store:" + uid + ">" + sid).put("createDate", f.optLong("createDate"))
				.put("status", f.optInt("status")).put("relUser", new JSONObject().put("userID", uid)).put("relStore", stores.get(sid));
		if (!msgs.isEmpty()) v.put("lastMsg", notification(msgs.get(0))).put("lastMsgDate", msgs.get(0).optLong("createDate"));
		return v;
	}
	//#endregion
}
