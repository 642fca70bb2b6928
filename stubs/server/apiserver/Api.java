// Stand-in for the app's API server: the methods it answers, worked out from data.txt and its in-memory state.
package apiserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.*;

public class Api {
	static final int TOKEN_INVALID = -1001;
	static final Set<String> NEED_LOGIN = Set.of("aps.checkTokenValid", "story.diggobj", "story.favoriteStory", "story.readStory",
			"story.unFavoriteStory", "story.getFavoriteStoryList", "story.commentStory", "story.getCommentList",
			"aps.getMemberBasicInfo", "story.setKidInfo", "story.orderStory");
	static final Set<String> HIDDEN = Set.of("text", "cats", "recommend");

	static class User {
		String id, name, password, loginDay = "";
		Map<String, Object> kid;
		final int[] ext = new int[3];
		final Set<String> favs = new LinkedHashSet<>(), reads = new LinkedHashSet<>(), diggs = new HashSet<>(), orders = new HashSet<>();
	}

	final Map<String, List<Map<String, Object>>> data = new HashMap<>();
	final Map<String, String> setting = new HashMap<>();
	final Map<String, Map<String, Object>> stories = new LinkedHashMap<>();
	final Map<String, User> users = new LinkedHashMap<>(), tokens = new HashMap<>();
	final List<Map<String, Object>> comments = new ArrayList<>();
	final Map<String, List<Map<String, Object>>> feedback = new HashMap<>(), replies = new HashMap<>();
	final List<Map<String, String>> events = new ArrayList<>();
	final Map<String, Integer> searches = new HashMap<>(), dayReads = new HashMap<>();
	final Set<String> paid = new HashSet<>();
	final Map<String, Object> release;
	String readDay = "";
	int nextId = 1;

	Api(Path file) throws IOException {
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) continue;
			String[] f = line.split(" \\| ");
			Map<String, Object> m = new LinkedHashMap<>();
			for (int i = 1; i < f.length; i++) m.put(f[i].substring(0, f[i].indexOf('=')), f[i].substring(f[i].indexOf('=') + 1));
			data.computeIfAbsent(f[0], k -> new ArrayList<>()).add(m);
		}
		for (Map<String, Object> m : data("set")) m.forEach((k, v) -> setting.put(k, (String) v));
		for (Map<String, Object> c : data("cat")) c.putIfAbsent("cat_icon_url", "/files/cat/" + c.get("cat_id") + ".png");
		for (Map<String, Object> s : data("story")) {
			for (String k : List.of("price", "rated_times", "diggup_times", "diggdown_times", "commenttimes", "favtimes", "usetimes"))
				s.put(k, num(s.get(k)));
			s.put("rated", Double.parseDouble((String) s.get("rated")));
			List<String> cats = List.of(((String) s.get("cats")).split(","));
			List<String> names = new ArrayList<>();
			for (Map<String, Object> c : data("cat")) if (cats.contains(c.get("cat_id"))) names.add((String) c.get("cat_name"));
			s.put("cats", cats);
			s.put("taxonomys", String.join(",", names));
			s.put("price_label", num(s.get("price")) == 0 ? "免费" : s.get("price") + "财富值");
			s.putIfAbsent("icon_url", "/files/cover/" + s.get("id") + ".png");
			s.putIfAbsent("status", "0");
			stories.put((String) s.get("id"), s);
		}
		for (Map<String, Object> c : data("comment")) c.put("obj_title", stories.get(c.get("obj_id")).get("name"));
		comments.addAll(data("comment"));
		release = data("release").get(0);
		setRelease((String) release.get("prd_version"), setting.get("product_upgrade"));
	}

	// ---- calls for tests (no HTTP route) ----

	/** The billing stand-in: orders of this user succeed from now on; every other user stays unpaid. */
	public synchronized void markPaid(String userName) { paid.add(userName); }

	/** Adds a reply to the feedback of a device. */
	public synchronized void addReply(String deviceId, String content) {
		replies.computeIfAbsent(deviceId, k -> new ArrayList<>()).add(map("reply_id", String.valueOf(nextId++), "reply_content", content, "create_ts", now()));
	}

	/** Logs a token out: it gets the token-invalid code from now on. */
	public synchronized void revokeToken(String token) { tokens.remove(token); }

	/** The app's release that preload and aps.getProductLastReleaseVersionInfo hand out. */
	public synchronized void setRelease(String version, String upgrade) {
		release.put("prd_version", version);
		release.put("prd_download_url", "{base}/files/istory-" + version + ".apk");
		setting.put("product_upgrade", upgrade);
	}

	public synchronized List<String> feedbackOf(String deviceId) {
		List<String> out = new ArrayList<>();
		for (Map<String, Object> f : feedback.getOrDefault(deviceId, List.of())) out.add((String) f.get("message"));
		return out;
	}

	public synchronized List<Map<String, String>> events() { return new ArrayList<>(events); }

	// ---- the API ----

	synchronized Map<String, Object> call(String method, Map<String, String> p) {
		User u = tokens.get(p.getOrDefault("token", ""));
		if (NEED_LOGIN.contains(method) && u == null) return err(TOKEN_INVALID, "登录已失效，请重新登录");
		String id = p.getOrDefault("story_id", "");
		switch (method) {
		case "story.preload": return preload();
		case "story.getCatList": return ok("cats", data("cat"));
		case "story.getStoryList": return paged("stories", list(p), p);
		case "story.getSearchStory": return paged("stories", search(p), p);
		case "story.getStoryinfo": return info(id);
		case "story.getStoryContent": return content(u, id);
		case "story.getCommentsByStoryId": return paged("comments", commentsWhere("obj_id", id), p);
		case "story.getHotKeyWord": return ok("keywords", hotWords());
		case "aps.genLoginToken": return login(p);
		case "story.loginBySns": return snsLogin(p.getOrDefault("openid", ""));
		case "story.register": return register(p);
		case "story.guestbook": return guestbook(p);
		case "aps.getGuestbookReplyList": return ok("replys", replies.getOrDefault(p.getOrDefault("device_id", ""), List.of()));
		case "aps.getDoc": return doc(p);
		case "aps.getProductList": return ok("products", data("product"));
		case "aps.getProductLastReleaseVersionInfo": return lastRelease(p.getOrDefault("product_caller", ""));
		case "aps.eventLog": events.add(new HashMap<>(p)); return ok();
		case "aps.checkTokenValid": return ok("user_id", u.id);
		case "story.diggobj": return mark(u.diggs, p.get("obj_id"), "-1".equals(p.get("diggvalue")) ? "diggdown_times" : "diggup_times");
		case "story.favoriteStory": return mark(u.favs, id, "favtimes");
		case "story.readStory": return mark(u.reads, id, null);
		case "story.unFavoriteStory": return unFavorite(u, id);
		case "story.getFavoriteStoryList": return paged("stories", storiesOf(u.favs), p);
		case "story.commentStory": return comment(u, p);
		case "story.getCommentList": return paged("comments", commentsWhere("member_id", u.id), p);
		case "aps.getMemberBasicInfo": return member(u);
		case "story.setKidInfo": return kid(u, p);
		case "story.orderStory": return order(u, id);
		default: return err(-1, "unknown method " + method);
		}
	}

	Map<String, Object> preload() {
		Map<String, Object> r = ok("product_info", new LinkedHashMap<>(release));
		r.put("product_upgrade", setting.get("product_upgrade"));
		r.put("meta_data", map("app_share_words", words("app"), "story_share_words", words("story")));
		r.put("ad", map("home", data("banner")));
		r.put("setting", map("cache", prefixed("cache_"), "autorun", prefixed("autorun_"), "server_time", today(),
				"ad_limit", num(setting.get("ad_limit"))));
		r.put("credit_info", data("credit"));
		r.put("push_msg", data("push"));
		r.put("sift_age", data("age"));
		r.put("server_file", "{base}");
		return r;
	}

	List<Map<String, Object>> list(Map<String, String> p) {
		String type = p.getOrDefault("listtype", "update"), price = p.getOrDefault("price", "all"), cat = p.get("catfilter");
		Set<String> cats = new HashSet<>();
		if (cat != null && !cat.isEmpty()) {
			cats.add(cat);
			for (Map<String, Object> c : data("cat")) if (cat.equals(c.get("cat_parent"))) cats.add((String) c.get("cat_id"));
		}
		int[] want = ageWanted(p.get("age"));
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> s : stories.values()) {
			int[] r = range((String) s.get("age"));
			if (!cats.isEmpty() && Collections.disjoint(cats, (List<?>) s.get("cats"))) continue;
			if (want != null && (r[1] < want[0] || r[0] > want[1])) continue;
			if ("free".equals(price) ? num(s.get("price")) > 0 : !"all".equals(price) && !price.isEmpty() && num(s.get("price")) == 0) continue;
			if ("sysrecommend".equals(type) && !"1".equals(s.get("recommend"))) continue;
			out.add(s);
		}
		if (type.startsWith("access-")) sortBy(out, "usetimes_desc");
		if ("access-daily".equals(type)) sortBy(out, "day_reads_desc");
		if (!type.startsWith("access-")) sortBy(out, "update_ts_desc");
		sortBy(out, p.get("orderby"));
		return out;
	}

	List<Map<String, Object>> search(Map<String, String> p) {
		String k = p.getOrDefault("keyword", "").trim().toLowerCase();
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> s : stories.values())
			if (!k.isEmpty() && (((String) s.get("name")).toLowerCase().contains(k) || ((String) s.get("tags")).toLowerCase().contains(k))) out.add(s);
		if (!out.isEmpty()) searches.merge(k, 1, Integer::sum);
		sortBy(out, p.get("orderby"));
		return out;
	}

	/** orderby is "field_asc" or "field_desc" (e.g. age_asc, custom_rated_desc, create_ts_desc); a stable sort. */
	void sortBy(List<Map<String, Object>> list, String order) {
		if (order == null || order.isBlank()) return;
		String[] f = order.trim().split("[_ ](?=(asc|desc)$)");
		String field = f[0].replace("custom_", "");
		int dir = order.endsWith("desc") ? -1 : 1;
		list.sort((a, b) -> dir * cmp(key(a, field), key(b, field)));
	}

	Object key(Map<String, Object> s, String field) {
		if ("age".equals(field)) return range((String) s.get("age"))[0];
		if ("day_reads".equals(field)) return today().equals(readDay) ? dayReads.getOrDefault(s.get("id"), 0) : 0;
		Object v = s.get(field);
		return v instanceof Number ? ((Number) v).doubleValue() : String.valueOf(v);
	}

	@SuppressWarnings("unchecked")
	static int cmp(Object a, Object b) { return ((Comparable<Object>) a).compareTo(b); }

	/** Age scopes: "all", "N", "N~M", "N+". */
	static int[] range(String scope) {
		if (scope == null || scope.isEmpty() || "all".equals(scope)) return new int[] { 0, 99 };
		String[] a = scope.split("[~+-]", -1);
		int lo = num(a[0]);
		return new int[] { lo, a.length == 1 ? lo : a[1].isEmpty() ? 99 : num(a[1]) };
	}

	/** The request's age: a sift code of data.txt, a number of years, or empty/"all" for no filter. */
	int[] ageWanted(String age) {
		if (age == null || age.isEmpty() || "all".equals(age)) return null;
		for (Map<String, Object> a : data("age")) if (age.equals(a.get("code"))) return "all".equals(a.get("scope")) ? null : range((String) a.get("scope"));
		return age.matches("\\d+") ? range(age) : null;
	}

	Map<String, Object> info(String id) {
		Map<String, Object> s = stories.get(id);
		if (s == null) return err(-3, "故事不存在");
		Map<String, Object> v = view(s);
		List<Map<String, Object>> related = new ArrayList<>();
		List<String> tags = List.of(((String) s.get("tags")).split(","));
		for (Map<String, Object> o : stories.values())
			if (o != s && related.size() < 4 && (!Collections.disjoint((List<?>) o.get("cats"), (List<?>) s.get("cats"))
					|| !Collections.disjoint(List.of(((String) o.get("tags")).split(",")), tags))) related.add(view(o));
		v.put("related_story_list", related);
		return ok("story", v);
	}

	Map<String, Object> content(User u, String id) {
		Map<String, Object> s = stories.get(id);
		if (s == null) return map("code", -3, "message", "故事不存在");
		if (num(s.get("price")) > 0 && (u == null || !u.orders.contains(id))) return map("code", -3001, "message", "请先购买此故事");
		s.put("usetimes", num(s.get("usetimes")) + 1);
		if (!today().equals(readDay)) { readDay = today(); dayReads.clear(); }
		dayReads.merge(id, 1, Integer::sum);
		return map("code", 0, "result", s.get("text"));
	}

	List<Map<String, Object>> commentsWhere(String key, String value) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> c : comments) if (value != null && value.equals(c.get(key))) out.add(c);
		return out;
	}

	List<Map<String, Object>> hotWords() {
		Map<String, Integer> count = new HashMap<>(searches);
		for (Map<String, Object> s : stories.values()) for (String t : ((String) s.get("tags")).split(",")) count.merge(t, 1, Integer::sum);
		List<String> words = new ArrayList<>(count.keySet());
		words.sort(Comparator.comparing((String w) -> -count.get(w)).thenComparing(w -> w));
		List<Map<String, Object>> out = new ArrayList<>();
		for (String w : words.subList(0, Math.min(10, words.size()))) out.add(map("aps_keyword", w));
		return out;
	}

	Map<String, Object> login(Map<String, String> p) {
		User u = users.get(p.getOrDefault("username", ""));
		if (u == null || !u.password.equals(p.getOrDefault("password", "")))
			return map("retcode", -1002, "code", -1002, "user_id", "", "message", "用户名或密码错误");
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u);
		if (!today().equals(u.loginDay)) { u.loginDay = today(); credit(u, "login"); }
		return ok("user_id", u.id, "token", token, "username", u.name);
	}

	/** A QQ sign-in: the openid's own account, made on first use. */
	Map<String, Object> snsLogin(String openid) {
		Map<String, String> p = Map.of("username", "qq" + openid, "password", openid);
		if (!openid.isEmpty() && !users.containsKey("qq" + openid)) register(p);
		return login(p);
	}

	Map<String, Object> register(Map<String, String> p) {
		String name = p.getOrDefault("username", "").trim(), password = p.getOrDefault("password", "");
		if (name.isEmpty() || password.isEmpty()) return err(-2002, "用户名和密码不能为空");
		if (users.containsKey(name)) return err(-2001, "该用户名已存在");
		User u = new User();
		u.id = String.valueOf(10000 + users.size() + 1);
		u.name = name;
		u.password = password;
		users.put(name, u);
		credit(u, "register");
		return ok("user_id", u.id);
	}

	void credit(User u, String action) {
		for (Map<String, Object> c : data("credit")) if (action.equals(c.get("action"))) { u.ext[0] += num(c.get("credit")); u.ext[2] += num(c.get("credit")); }
	}

	Map<String, Object> guestbook(Map<String, String> p) {
		String message = p.getOrDefault("message", "").trim();
		if (message.isEmpty()) return err(-1, "留言不能为空");
		feedback.computeIfAbsent(p.getOrDefault("device_id", ""), k -> new ArrayList<>())
				.add(map("message", message, "age", p.getOrDefault("age", ""), "create_ts", now()));
		return ok();
	}

	Map<String, Object> doc(Map<String, String> p) {
		List<String> need = List.of(p.getOrDefault("need", "").split(","));
		Map<String, Object> d = new LinkedHashMap<>();
		if (need.contains("story_xieyi")) { d.put("story_xieyi_ver", setting.get("doc_xieyi_ver")); d.put("story_xieyi", setting.get("doc_xieyi")); }
		if (need.contains("aps_down_resource_list")) {
			List<String> list = new ArrayList<>();
			for (Map<String, Object> r : data("resource")) {
				StringJoiner j = new StringJoiner("|");
				r.forEach((k, v) -> j.add(k + "=" + v));
				list.add(j.toString());
			}
			d.put("aps_down_resource_list", list);
		}
		return d.isEmpty() ? err(-1, "unknown doc " + need) : ok("data", d);
	}

	Map<String, Object> lastRelease(String caller) {
		List<Map<String, Object>> all = new ArrayList<>(data("product"));
		all.add(release);
		for (Map<String, Object> m : all)
			if (caller.equals(m.get("prd_api_caller")) || caller.equals(m.get("prd_code"))) return ok("product_info", m);
		return err(-1, "no such product");
	}

	Map<String, Object> mark(Set<String> marks, String id, String counter) {
		Map<String, Object> s = stories.get(id);
		if (s == null) return err(-3, "故事不存在");
		boolean added = marks.add(id);
		if (added && counter != null) s.put(counter, num(s.get(counter)) + 1);
		return ok("retvalue", added ? 1 : 0);
	}

	Map<String, Object> unFavorite(User u, String id) {
		boolean removed = u.favs.remove(id);
		if (removed) stories.get(id).put("favtimes", num(stories.get(id).get("favtimes")) - 1);
		return ok("retvalue", removed ? 1 : 0);
	}

	List<Map<String, Object>> storiesOf(Set<String> ids) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (String id : ids) out.add(0, stories.get(id));
		return out;
	}

	Map<String, Object> comment(User u, Map<String, String> p) {
		String id = p.getOrDefault("story_id", "");
		Map<String, Object> s = stories.get(id);
		int rate = num(p.get("rate"));
		if (s == null) return err(-3, "故事不存在");
		if (rate < 1 || rate > 10) return err(-4, "请您评分");
		double stars = rate / 2.0;
		int n = num(s.get("rated_times"));
		s.put("rated", Math.round(((Double) s.get("rated") * n + stars) / (n + 1) * 10) / 10.0);
		s.put("rated_times", n + 1);
		s.put("commenttimes", num(s.get("commenttimes")) + 1);
		comments.add(0, map("obj_id", id, "obj_title", s.get("name"), "comment_content", p.getOrDefault("comment_content", ""), "rate", stars,
				"member_id", u.id, "member_name", u.name, "header_small", "{base}/files/head/" + u.id + ".png", "create_ts", now()));
		credit(u, "comment");
		return ok();
	}

	Map<String, Object> member(User u) {
		Set<Object> commented = new HashSet<>();
		for (Map<String, Object> c : commentsWhere("member_id", u.id)) commented.add(c.get("obj_id"));
		return ok("user_id", u.id, "username", u.name, "email", "", "header_middle", "{base}/files/head/" + u.id + ".png",
				"read_story_num", u.reads.size(), "comment_story_num", commented.size(), "favorite_story_num", u.favs.size(),
				"baby", u.kid == null ? (Object) false : u.kid,
				"extcredit", map("extcredits1", u.ext[0], "extcredits2", u.ext[1], "extcredits3", u.ext[2]));
	}

	Map<String, Object> kid(User u, Map<String, String> p) {
		int y = num(p.get("kid_birthday_year")), m = num(p.get("kid_birthday_month")), d = num(p.get("kid_birthday_day"));
		LocalDate birthday;
		try { birthday = LocalDate.of(y, m, d); } catch (RuntimeException e) { birthday = null; }
		if (birthday == null || birthday.isAfter(LocalDate.now())) return map("retcode", -1, "kid_id", "-1", "message", "生日不正确");
		int years = Period.between(birthday, LocalDate.now()).getYears();
		String nick = p.getOrDefault("kid_nickname", "");
		u.kid = map("kid_id", u.kid != null ? u.kid.get("kid_id") : String.valueOf(nextId++), "kid_name", nick, "kid_nickname", nick,
				"kid_gender", num(p.get("kid_gender")), "age", years + "岁", "age_int", years,
				"kid_birthday_year", y, "kid_birthday_month", m, "kid_birthday_day", d);
		Map<String, Object> r = ok();
		r.putAll(u.kid);
		return r;
	}

	/** The billing stand-in: a paid story is ordered only by a user a test marked paid (markPaid). */
	Map<String, Object> order(User u, String id) {
		Map<String, Object> s = stories.get(id);
		if (s == null) return err(-3, "故事不存在");
		if (num(s.get("price")) == 0 || u.orders.contains(id)) return ok("retvalue", 2);
		if (!paid.contains(u.name)) return err(-3001, "支付未完成");
		u.orders.add(id);
		return ok("retvalue", 1);
	}

	// ---- helpers ----

	List<Map<String, Object>> data(String type) { return data.getOrDefault(type, List.of()); }

	List<Object> words(String target) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> w : data("share")) if (target.equals(w.get("target"))) out.add(w.get("word"));
		return out;
	}

	Map<String, Object> prefixed(String prefix) {
		Map<String, Object> out = new TreeMap<>();
		setting.forEach((k, v) -> { if (k.startsWith(prefix)) out.put(k.substring(prefix.length()), v); });
		return out;
	}

	static Map<String, Object> view(Map<String, Object> s) {
		Map<String, Object> v = new LinkedHashMap<>(s);
		v.keySet().removeAll(HIDDEN);
		return v;
	}

	/** One page of the list under this key; an empty page leaves the key out, which the app reads as no data. */
	static Map<String, Object> paged(String key, List<Map<String, Object>> all, Map<String, String> p) {
		List<Map<String, Object>> page = page(all, p);
		return page.isEmpty() ? ok() : ok(key, page);
	}

	static List<Map<String, Object>> page(List<Map<String, Object>> all, Map<String, String> p) {
		int size = num(p.getOrDefault("pagesize", p.get("pageSize")));
		size = size > 0 ? size : 20;
		int from = Math.min(all.size(), (Math.max(1, num(p.get("page"))) - 1) * size);
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> m : all.subList(from, Math.min(all.size(), from + size))) out.add(m.containsKey("text") ? view(m) : m);
		return out;
	}

	static int num(Object o) {
		if (o instanceof Number) return ((Number) o).intValue();
		try { return Integer.parseInt(String.valueOf(o).trim()); } catch (NumberFormatException e) { return 0; }
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = map("retcode", 0, "code", 0);
		m.putAll(map(kv));
		return m;
	}

	static Map<String, Object> err(int code, String message) { return map("retcode", code, "code", code, "message", message); }

	static String today() { return new SimpleDateFormat("yyyy-MM-dd").format(new Date()); }

	static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
}
