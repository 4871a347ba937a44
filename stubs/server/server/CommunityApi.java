package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The community (jobs C1-C17): dynamics with pictures, likes, comments and replies, tips, reports,
 * the official articles (data file official_articles.json, pictures under data/static/), search,
 * nearby people, following and blocking.
 * <pre>
 * GET  /community/user_news/hots      p[,s]                    -> rows[dynamic], most liked/commented first
 * GET  /community/user_news/nearby    p,s,lng,lat              -> rows[dynamic + distance km], nearest first
 * GET  /community/user_news/follows   p,s                      -> rows[dynamic] of the users one follows
 * POST /community/user_news/add       content,lng,lat,location, files "pic" -> rows[{userNewsId,pics}]
 * GET  /community/user_news/detail    userNewsId               -> rows[dynamic]
 * POST /community/user_news/like      userNewsId               -> rows[{userNewsId,likingCount,isLiking}] (toggles; one like a user)
 * GET  /community/user_news/likers    userNewsId,p,s           -> userNewsId,total,rows[user]
 * POST /community/user_news/comment/write userNewsId,content[,refUncId] -> rows[{uncId}]
 * GET  /community/user_news/comments  userNewsId,p,s           -> userNewsId,total,rows[comment]
 * POST /community/user_news/reward    newsId,rewardMoney,payPassword (RSA) -> rows[{userNewsId,rewardSum}];
 *                                     ret 512 no pay password, 510 wrong one, 518 short balance
 * GET  /community/user_news/rewarders userNewsId,p,s           -> userNewsId,total,rows[user + rewardMoney]
 * POST /community/user_news/remove    userNewsId               -> rows[{remove:true}] (own dynamics only)
 * POST /community/user_news/impeach   userNewsId,type,content  -> ret 10 when reported before
 * POST /community/user_news/comment/impeach commentId,...      -> rows[{commentId}]
 * GET  /community/user_news/personal  userId,p,s               -> total,writer,rows[dynamic]
 * POST /community/user_news/latest    userId                   -> rows[{pubTime,content,pics,total}] or rows[{}]
 * GET  /users/me/news/list            p,s                      -> total,rows[dynamic]
 * POST /community/user/impeach        content,targetId,type, files -> ret 10 when reported before
 * GET  /community/official/article/recent | list (p) | detail (articleId, an HTML page)
 * POST /community/search              p,keyword,type (1 users by nickname, 2 groups by name)
 * GET  /users/find/around_user        p,s,lat,lng,range (m)    -> rows[nearby user]
 * POST /users/me/follow_user          followId                 -> rows[{target:user}]
 * POST /users/me/follow_user/following followId                -> rows[{following}]
 * POST /users/me/cancelfollow_user    followId                 -> rows[user + followId]
 * POST /users/blackList/add           targetId                 (also ends following both ways)
 * </pre>
 * Follows live in User.follows, the wallet in User.balance / User.payPassword.
 */
public class CommunityApi {

	/** One dynamic (user news). */
	static class News {
		String id;
		String userId;
		String content;
		String location;
		Double lng;
		Double lat;
		String pubTime;
		final List<String> pics = new ArrayList<String>();
		final Set<String> likers = new LinkedHashSet<String>();
		final List<Comment> comments = new ArrayList<Comment>();
		final List<Tip> tips = new ArrayList<Tip>();
		final Set<String> reporters = new HashSet<String>();
	}

	static class Comment {
		String id;
		String userId;
		String refUserId;
		String content;
		String writeTime;
		final Set<String> reporters = new HashSet<String>();
	}

	static class Tip {
		String id;
		String userId;
		int money;
		String time;
	}

	private final Store store;
	private final Map<String, News> news = new LinkedHashMap<String, News>();
	/** Reports of users: "reporter>target". */
	private final Set<String> userReports = new HashSet<String>();
	private int nextId = 1;

	public CommunityApi(Store store) {
		this.store = store;
		store.addArea(this);
	}

	/** The community of a server's store (tests seed dynamics through it). */
	public static CommunityApi of(Store store) {
		return store.area(CommunityApi.class);
	}

	/** Keeps a new dynamic of the user, as /add does, and gives its id. */
	public synchronized String post(User user, String content, Double lng, Double lat, String location) {
		News d = new News();
		d.id = String.valueOf(nextId++);
		d.userId = user.userId;
		d.content = content;
		d.pubTime = Reply.now();
		d.location = location;
		d.lng = lng;
		d.lat = lat;
		news.put(d.id, d);
		return d.id;
	}

	/** The tips on the user's dynamics, oldest first, as /users/rewarders rows (PersonApi). */
	public synchronized List<JsonObject> tipsTo(User me) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (News d : news.values()) {
			if (d.userId.equals(me.userId)) {
				for (Tip t : d.tips) {
					JsonObject row = tipRow(t, me);
					if (row != null) {
						all.add(row);
					}
				}
			}
		}
		return all;
	}

	/** The tips the user gave or had, as rows of the consume records (type 0, PersonApi). */
	public synchronized List<JsonObject> tipRecords(User me) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (News d : news.values()) {
			for (Tip t : d.tips) {
				if (t.userId.equals(me.userId) || d.userId.equals(me.userId)) {
					all.add(PersonApi.ledgerRow(store.userById(t.userId), "0", t.time, t.money, store.userById(d.userId)));
				}
			}
		}
		return all;
	}

	/** Keeps a comment of the user on a dynamic, as /comment/write does, and gives its id. */
	public synchronized String comment(User user, String newsId, String content) {
		return newComment(news.get(newsId), user, content, null).id;
	}

	private Comment newComment(News d, User user, String content, String refUserId) {
		Comment c = new Comment();
		c.id = String.valueOf(nextId++);
		c.userId = user.userId;
		c.refUserId = refUserId;
		c.content = content;
		c.writeTime = Reply.now();
		d.comments.add(c);
		return c;
	}

	/** The writer id of the comment a comment answers, or null. */
	public synchronized String repliedTo(String newsId, int index) {
		return news.get(newsId).comments.get(index).refUserId;
	}

	/** The user's dynamics, the likes and the tips they have had (/users/dynaInfo). */
	public synchronized int[] figuresOf(String userId) {
		int[] n = new int[3];
		for (News d : news.values()) {
			if (d.userId.equals(userId)) {
				n[0]++;
				n[1] += d.likers.size();
				n[2] += d.tips.size();
			}
		}
		return n;
	}

	/** Numbers of a dynamic for tests: likes, comments, tips; null when it is gone. */
	public synchronized int[] counts(String newsId) {
		News d = news.get(newsId);
		return d == null ? null : new int[] { d.likers.size(), d.comments.size(), d.tips.size() };
	}

	public void install(StubServer server) {
		String n = "/community/user_news/";
		server.route(n + "hots", s(this::hots));
		server.route(n + "nearby", s(this::nearby));
		server.route(n + "follows", s(this::follows));
		server.route(n + "add", s(this::add));
		server.route(n + "detail", onNews(this::detail));
		server.route(n + "like", onNews(this::like));
		server.route(n + "likers", onNews(this::likers));
		server.route(n + "comment/write", onNews(this::writeComment));
		server.route(n + "comments", onNews(this::comments));
		server.route(n + "reward", s(this::reward));
		server.route(n + "rewarders", s(this::rewarders));
		server.route(n + "remove", onNews(this::remove));
		server.route(n + "impeach", onNews(this::impeach));
		server.route(n + "comment/impeach", s(this::impeachComment));
		server.route(n + "personal", s(this::personal));
		server.route(n + "latest", s(this::latest));
		server.route("/users/me/news/list", s(this::myNews));
		server.route("/community/user/impeach", s(this::impeachUser));
		server.route("/community/official/article/recent", this::articlesRecent);
		server.route("/community/official/article/list", this::articlesList);
		server.route("/community/official/article/detail", this::articleDetail);
		server.route("/community/search", s(this::search));
		server.route("/users/find/around_user", s(this::aroundUser));
		server.route("/users/me/follow_user", s(this::follow));
		server.route("/users/me/follow_user/following", s(this::following));
		server.route("/users/me/cancelfollow_user", s(this::cancelFollow));
		server.route("/users/blackList/add", s(this::blackListAdd));
	}

	private Route s(Route.SignedJson handler) {
		return Route.signedInJson(store, this, handler);
	}

	interface NewsRoute {
		JsonObject handle(Req req, User me, News d) throws Exception;
	}

	/** Runs the handler with the dynamic named by userNewsId; gone() when there is none. */
	private Route onNews(NewsRoute handler) {
		return s((req, me) -> {
			News d = find(req, "userNewsId");
			return d == null ? gone() : handler.handle(req, me, d);
		});
	}

	// ---------------------------------------------------------------- rows

	private JsonObject userRow(User u) {
		JsonObject row = new JsonObject();
		row.addProperty("userId", u.userId);
		row.addProperty("userNo", u.userNo);
		row.addProperty("nickname", u.nickname);
		row.addProperty("figureUrl", u.figureUrl);
		row.addProperty("gender", String.valueOf(u.gender));
		Integer age = u.age();
		if (age != null) {
			row.addProperty("age", String.valueOf(age));
		}
		row.addProperty("longtime", "刚刚");
		return row;
	}

	private JsonObject newsRow(News d, User me) {
		User writer = store.userById(d.userId);
		JsonObject row = new JsonObject();
		row.addProperty("id", d.id);
		row.addProperty("content", d.content);
		row.addProperty("pubTime", d.pubTime);
		row.addProperty("userId", d.userId);
		if (writer != null) {
			row.addProperty("userNo", writer.userNo);
			row.addProperty("nickname", writer.nickname);
			row.addProperty("figureUrl", writer.figureUrl);
			row.addProperty("gender", writer.gender);
		}
		row.addProperty("commentNum", d.comments.size());
		row.addProperty("rewardNum", d.tips.size());
		row.addProperty("likeNum", d.likers.size());
		row.addProperty("liking", d.likers.contains(me.userId));
		if (d.location != null) {
			row.addProperty("location", d.location);
		}
		if (d.lng != null) {
			row.addProperty("lng", d.lng);
			row.addProperty("lat", d.lat);
		}
		row.add("pics", Reply.strings(d.pics));
		return row;
	}

	private JsonObject newsRows(List<News> list, Req req, User me, int defSize) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (News d : req.paged(list, defSize)) {
			rows.add(newsRow(d, me));
		}
		JsonObject json = Reply.okRowList(rows);
		json.addProperty("total", list.size());
		return json;
	}

	/** Dynamics newest first, of the writers the filter admits (blocked writers left out). */
	private List<News> newest(User me, Predicate<News> filter) {
		List<News> list = new ArrayList<News>();
		for (News d : news.values()) {
			if (filter.test(d) && !blocked(me, d.userId)) {
				list.add(0, d);
			}
		}
		return list;
	}

	private boolean blocked(User me, String other) {
		User o = store.userById(other);
		return me.blackList.contains(other) || (o != null && o.blackList.contains(me.userId));
	}

	private News find(Req req, String param) {
		String id = req.param(param);
		return id == null ? null : news.get(id);
	}

	private static JsonObject gone() {
		return Reply.fail("动态不存在或已被删除");
	}

	// ---------------------------------------------------------------- lists

	private JsonObject hots(Req req, User me) {
		List<News> list = newest(me, d -> true);
		list.sort(Comparator.comparingInt((News d) -> d.likers.size() + d.comments.size() + d.tips.size()).reversed());
		return newsRows(list, req, me, 10);
	}

	private JsonObject nearby(Req req, User me) {
		double lng = Double.parseDouble(req.param("lng", "0"));
		double lat = Double.parseDouble(req.param("lat", "0"));
		List<News> list = newest(me, d -> d.lng != null);
		list.sort(Comparator.comparingDouble((News d) -> User.km(lng, lat, d.lng, d.lat)));
		JsonObject json = newsRows(list, req, me, 10);
		for (JsonElement e : json.getAsJsonArray("rows")) {
			JsonObject row = e.getAsJsonObject();
			News d = news.get(row.get("id").getAsString());
			row.addProperty("distance", User.kmText(User.km(lng, lat, d.lng, d.lat)));
		}
		return json;
	}

	private JsonObject follows(Req req, User me) {
		return newsRows(newest(me, d -> me.follows.contains(d.userId)), req, me, 10);
	}

	private JsonObject myNews(Req req, User me) {
		return newsRows(newest(me, d -> d.userId.equals(me.userId)), req, me, 10);
	}

	private JsonObject personal(Req req, User me) {
		String userId = req.param("userId", me.userId);
		User writer = store.userById(userId);
		if (writer == null) {
			return Reply.fail("用户不存在");
		}
		JsonObject json = newsRows(newest(me, d -> d.userId.equals(userId)), req, me, 10);
		json.add("writer", writer.writerRow());
		return json;
	}

	private JsonObject latest(Req req, User me) {
		String userId = req.param("userId", me.userId);
		List<News> list = newest(me, d -> d.userId.equals(userId));
		if (list.isEmpty()) {
			// An empty first row is how the profile screens hide the latest-dynamic block.
			return Reply.okRows(new JsonObject());
		}
		JsonObject row = newsRow(list.get(0), me);
		row.addProperty("total", list.size());
		return Reply.okRows(row);
	}

	// ---------------------------------------------------------------- one dynamic

	private JsonObject add(Req req, User me) {
		String content = req.param("content", "").trim();
		if (content.isEmpty()) {
			return Reply.fail("内容不能为空");
		}
		Double lng = null, lat = null;
		try {
			double x = Double.parseDouble(req.param("lng", "0"));
			double y = Double.parseDouble(req.param("lat", "0"));
			if (x != 0 || y != 0) {
				lng = x;
				lat = y;
			}
		} catch (NumberFormatException e) {
			// no position
		}
		News d = news.get(post(me, content, lng, lat, req.param("location")));
		List<Req.Upload> pics = req.files.get("pic");
		if (pics != null) {
			for (Req.Upload pic : pics) {
				d.pics.add(store.putFile("news", pic.filename, pic.data));
			}
		}
		JsonObject row = new JsonObject();
		row.addProperty("userNewsId", d.id);
		row.add("pics", Reply.strings(d.pics));
		return Reply.withRows(Reply.ok("发布成功"), row);
	}

	private JsonObject detail(Req req, User me, News d) {
		return Reply.okRows(newsRow(d, me));
	}

	private JsonObject like(Req req, User me, News d) {
		boolean liking = d.likers.add(me.userId);
		if (!liking) {
			d.likers.remove(me.userId);
		}
		JsonObject row = new JsonObject();
		row.addProperty("userNewsId", d.id);
		row.addProperty("likingCount", d.likers.size());
		row.addProperty("isLiking", liking);
		return Reply.withRows(Reply.ok(), row);
	}

	private JsonObject peopleRows(News d, List<JsonObject> all, Req req) {
		JsonObject json = Reply.ok();
		json.addProperty("userNewsId", d.id);
		json.addProperty("total", all.size());
		return Reply.withRowList(json, req.paged(all, 10));
	}

	/** A user row with the numbers the praise and reward parsers read as numbers. */
	private JsonObject personRow(User u, User me) {
		JsonObject row = userRow(u);
		Integer age = u.age();
		row.remove("age");
		if (age != null) {
			row.addProperty("age", age);
		}
		if (u.lng != null && me.lng != null) {
			row.addProperty("distance", Double.parseDouble(User.kmText(User.km(me.lng, me.lat, u.lng, u.lat))));
		}
		return row;
	}

	private JsonObject likers(Req req, User me, News d) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (String id : d.likers) {
			User u = store.userById(id);
			if (u != null) {
				all.add(0, personRow(u, me));
			}
		}
		return peopleRows(d, all, req);
	}

	private JsonObject rewarders(Req req, User me) {
		News d = find(req, "userNewsId");
		if (d == null) {
			return gone();
		}
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (Tip t : d.tips) {
			JsonObject row = tipRow(t, me);
			if (row != null) {
				all.add(0, row);
			}
		}
		return peopleRows(d, all, req);
	}

	/** The tipper's row with the tip, or null when the tipper is gone. */
	private JsonObject tipRow(Tip t, User me) {
		User u = store.userById(t.userId);
		if (u == null) {
			return null;
		}
		JsonObject row = personRow(u, me);
		row.addProperty("rewardMoney", t.money);
		row.addProperty("userRewardId", t.id);
		return row;
	}

	private JsonObject writeComment(Req req, User me, News d) {
		String content = req.param("content", "").trim();
		if (content.isEmpty()) {
			return Reply.fail("内容不能为空");
		}
		String ref = req.param("refUncId");
		String refUserId = null;
		if (ref != null) {
			for (Comment r : d.comments) {
				if (r.id.equals(ref)) {
					refUserId = r.userId;
				}
			}
		}
		Comment c = newComment(d, me, content, refUserId);
		JsonObject row = new JsonObject();
		row.addProperty("uncId", c.id);
		return Reply.withRows(Reply.ok(), row);
	}

	private JsonObject comments(Req req, User me, News d) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (Comment c : d.comments) {
			User u = store.userById(c.userId);
			if (u == null || blocked(me, c.userId)) {
				continue;
			}
			JsonObject row = new JsonObject();
			row.addProperty("uncId", c.id);
			row.addProperty("content", c.content);
			row.addProperty("writeTime", c.writeTime);
			row.addProperty("following", me.follows.contains(c.userId));
			row.add("writer", u.writerRow());
			User ref = c.refUserId == null ? null : store.userById(c.refUserId);
			if (ref != null) {
				row.add("refWriter", ref.writerRow());
			}
			all.add(0, row);
		}
		return peopleRows(d, all, req);
	}

	private JsonObject reward(Req req, User me) {
		News d = find(req, "newsId");
		if (d == null) {
			return gone();
		}
		int money;
		try {
			money = Integer.parseInt(req.param("rewardMoney", ""));
		} catch (NumberFormatException e) {
			return Reply.fail("打赏金额错误");
		}
		if (money <= 0) {
			return Reply.fail("打赏金额错误");
		}
		if (me.payPassword == null) {
			return Reply.fail("512", "请设置支付密码");
		}
		if (!me.payPassword.equals(store.decryptOrNull(req.param("payPassword", "")))) {
			return Reply.fail("510", "支付密码错误");
		}
		if (me.balance < money) {
			return Reply.fail("518", "余额不足");
		}
		User writer = store.userById(d.userId);
		me.balance -= money;
		if (writer != null) {
			writer.balance += money;
			writer.rewardNum++;
		}
		Tip t = new Tip();
		t.id = String.valueOf(nextId++);
		t.userId = me.userId;
		t.money = money;
		t.time = Reply.now();
		d.tips.add(t);
		JsonObject row = new JsonObject();
		row.addProperty("userNewsId", d.id);
		row.addProperty("rewardSum", d.tips.size());
		return Reply.withRows(Reply.ok("打赏成功"), row);
	}

	private JsonObject remove(Req req, User me, News d) {
		if (!d.userId.equals(me.userId)) {
			return Reply.fail("只能删除自己的动态");
		}
		news.remove(d.id);
		JsonObject row = new JsonObject();
		row.addProperty("remove", true);
		return Reply.withRows(Reply.ok(), row);
	}

	private JsonObject impeach(Req req, User me, News d) {
		if (!d.reporters.add(me.userId)) {
			return Reply.fail("10", "不要重复举报同一条动态");
		}
		System.out.println("[stub-server] report of dynamic " + d.id + " by " + me.userId + ": type "
				+ req.param("type") + ", " + req.param("content"));
		return Reply.withRows(Reply.ok("举报成功"), new JsonObject());
	}

	private JsonObject impeachComment(Req req, User me) {
		String id = req.param("commentId");
		for (News d : news.values()) {
			for (Comment c : d.comments) {
				if (c.id.equals(id)) {
					if (!c.reporters.add(me.userId)) {
						return Reply.fail("10", "不要重复举报同一条评论");
					}
					JsonObject row = new JsonObject();
					row.addProperty("commentId", c.id);
					return Reply.withRows(Reply.ok("举报成功"), row);
				}
			}
		}
		return Reply.fail("评论不存在");
	}

	private JsonObject impeachUser(Req req, User me) {
		String target = req.param("targetId");
		if (target == null || store.userById(target) == null) {
			return Reply.fail("用户不存在");
		}
		if (!userReports.add(me.userId + ">" + target)) {
			return Reply.fail("10", "不要重复举报");
		}
		int n = 0;
		for (List<Req.Upload> part : req.files.values()) {
			for (Req.Upload pic : part) {
				store.putFile("impeach", pic.filename, pic.data);
				n++;
			}
		}
		System.out.println("[stub-server] report of user " + target + " by " + me.userId + ": "
				+ req.param("content") + " (" + n + " pictures)");
		return Reply.ok("举报成功");
	}

	// ---------------------------------------------------------------- official articles

	private List<JsonObject> articles() throws java.io.IOException {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : store.readDataJson("official_articles.json").getAsJsonArray()) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	private static JsonObject pick(JsonObject a, String... keys) {
		JsonObject row = new JsonObject();
		for (String k : keys) {
			row.add(k, a.get(k));
		}
		return row;
	}

	private Reply articlesRecent(Req req) throws Exception {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject a : articles()) {
			rows.add(pick(a, "articleId", "titleImage", "pubTime"));
		}
		return Reply.json(Reply.okRowList(rows));
	}

	/** Articles grouped by day, "yyyy年MM月dd", newest day first; 5 days a page. */
	private Reply articlesList(Req req) throws Exception {
		Map<String, JsonArray> days = new LinkedHashMap<String, JsonArray>();
		List<JsonObject> all = articles();
		all.sort(Comparator.comparing((JsonObject a) -> a.get("pubTime").getAsString()).reversed());
		for (JsonObject a : all) {
			String t = a.get("pubTime").getAsString();
			String day = t.substring(0, 4) + "年" + t.substring(5, 7) + "月" + t.substring(8, 10);
			days.computeIfAbsent(day, k -> new JsonArray()).add(pick(a, "articleId", "title", "titleImage"));
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Map.Entry<String, JsonArray> e : days.entrySet()) {
			JsonObject row = new JsonObject();
			row.addProperty("date", e.getKey());
			row.add("articles", e.getValue());
			rows.add(row);
		}
		return Reply.json(Reply.okRowList(req.paged(rows, 5)));
	}

	private Reply articleDetail(Req req) throws Exception {
		for (JsonObject a : articles()) {
			if (a.get("articleId").getAsString().equals(req.param("articleId"))) {
				String html = "<html><head><meta charset=\"utf-8\"><title>" + a.get("title").getAsString()
						+ "</title></head><body><h3>" + a.get("title").getAsString() + "</h3><p>"
						+ a.get("pubTime").getAsString() + "</p>" + a.get("body").getAsString() + "</body></html>";
				return Reply.file(200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
			}
		}
		return Reply.notFound("no such article");
	}

	// ---------------------------------------------------------------- people

	private JsonObject search(Req req, User me) {
		String keyword = req.param("keyword", "").trim();
		String type = req.param("type", "1");
		List<JsonObject> all = new ArrayList<JsonObject>();
		if ("2".equals(type)) {
			ImApi im = ImApi.of(store);
			for (JsonObject g : keyword.isEmpty() || im == null ? new ArrayList<JsonObject>() : im.groupsNamedLike(keyword)) {
				JsonObject row = new JsonObject();
				row.add("id", g.get("fgId"));
				row.add("no", g.get("groupNo"));
				row.add("name", g.get("groupName"));
				row.add("icon", g.get("groupIcon"));
				row.add("num", g.get("num"));
				row.add("maxNum", g.get("maxnum"));
				row.add("gameId", g.get("gameId"));
				all.add(row);
			}
		} else {
			for (User u : store.allUsers()) {
				if (!keyword.isEmpty() && u.nickname != null && (u.nickname.contains(keyword) || u.userNo.equals(keyword))
						&& !blocked(me, u.userId)) {
					JsonObject row = new JsonObject();
					row.addProperty("id", u.userId);
					row.addProperty("no", u.userNo);
					row.addProperty("name", u.nickname);
					row.addProperty("icon", u.figureUrl);
					row.addProperty("age", u.ageText());
					row.addProperty("gender", String.valueOf(u.gender));
					all.add(row);
				}
			}
		}
		JsonObject json = Reply.ok();
		json.addProperty("type", type);
		return Reply.withRowList(json, req.paged(all, 20));
	}

	private JsonObject aroundUser(Req req, User me) {
		double lng = Double.parseDouble(req.param("lng", "0"));
		double lat = Double.parseDouble(req.param("lat", "0"));
		double range = Double.parseDouble(req.param("range", "8000")) / 1000;
		List<User> near = new ArrayList<User>();
		for (User u : store.allUsers()) {
			if (u != me && u.lng != null && u.lat != null && !blocked(me, u.userId)
					&& User.km(lng, lat, u.lng, u.lat) <= range) {
				near.add(u);
			}
		}
		near.sort(Comparator.comparingDouble((User u) -> User.km(lng, lat, u.lng, u.lat)));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (User u : req.paged(near, 20)) {
			JsonObject row = userRow(u);
			row.addProperty("distance", User.kmText(User.km(lng, lat, u.lng, u.lat)));
			rows.add(row);
		}
		return Reply.okRowList(rows);
	}

	private JsonObject follow(Req req, User me) {
		User target = store.userById(req.param("followId", ""));
		if (target == null) {
			return Reply.fail("用户不存在");
		}
		if (target == me) {
			return Reply.fail("不能关注自己");
		}
		if (blocked(me, target.userId)) {
			return Reply.fail("对方在黑名单中");
		}
		if (me.follows.add(target.userId)) {
			me.followNum++;
		}
		JsonObject row = new JsonObject();
		row.add("target", userRow(target));
		return Reply.withRows(Reply.ok("关注成功"), row);
	}

	private JsonObject following(Req req, User me) {
		JsonObject row = new JsonObject();
		row.addProperty("following", me.follows.contains(req.param("followId", "")));
		return Reply.withRows(Reply.ok(), row);
	}

	private JsonObject cancelFollow(Req req, User me) {
		User target = store.userById(req.param("followId", ""));
		if (target == null) {
			return Reply.fail("用户不存在");
		}
		if (me.follows.remove(target.userId)) {
			me.followNum--;
		}
		JsonObject row = userRow(target);
		row.addProperty("followId", target.userId);
		return Reply.withRows(Reply.ok("取消关注成功"), row);
	}

	private JsonObject blackListAdd(Req req, User me) {
		User target = store.userById(req.param("targetId", ""));
		if (target == null || target == me) {
			return Reply.fail("用户不存在");
		}
		me.blackList.add(target.userId);
		if (me.follows.remove(target.userId)) {
			me.followNum--;
		}
		if (target.follows.remove(me.userId)) {
			target.followNum--;
		}
		return Reply.ok("拉黑成功");
	}
}
