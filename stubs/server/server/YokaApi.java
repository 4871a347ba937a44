package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The yoka market (jobs Y1-Y10, N1, N2): yoka lists, cards, applications, orders and payment, profiles,
 * net bars, games and realms.
 * <pre>
 * GET  /users/is_yokaer, /users/yokaer_status  userId       -> rows[{yokaer}], rows[{status 1 yokaer | 2 under review | 3 none}]
 * GET  /yokaer/ranks, /yokaer/nearby       p, gender        -> rows of approved yokas of that gender (hot: by hotScore;
 *                                                             nearby: by distance from the caller's ClientCoords)
 * GET  /yokaer/detail                     id               -> rows[card], photos
 * GET  /yokaer/prices                                      -> rows[{id,name,type}] (data/yoka.json)
 * POST /yokaer/reg (multipart)            cityId,olPriceId,flPriceId,contract,pin,realmId,charaRank,charaName,charaLv,
 *                                         files avatarFile, auditFile -> an application under review (approve() ends it)
 * POST /yokaer/info/edit                  nickname,cityId,countyId,olPriceId,flPriceId,contract
 * POST /yokaer/gamechara/edit (multipart) ykgcId,realmId,charaRank,charaName,charaLv,type (comma-joined, one slot a
 *                                         role; type 1 add, 2 edit, 3 remove); auditFile -> changes under review
 *                                         (approveCharas() ends it); 900 while a change is under review
 * POST /yokaer/avatar/edit (multipart)    avatarFile
 * POST /yokaer/like                       targetId         -> rows[{liking}] (toggles; one like per user)
 * GET  /yokaer/order_appraises/yk         yokaerId         -> rows[{content,score,writeTime,writer}]
 * POST /yokaer/order/create               date,time,num,ykPriceId,yokaerId,barId,tel -> rows[{no}]; 949 a start in
 *                                         the past, 948 hours that overlap a paid or accepted order of the yoka
 * GET  /yokaer/order/detail               orderNo (PersonApi's path: the row of orderRow with its later states);
 *                                         restOfTime, restOfTime2: ms left until an accepted order is confirmed
 *                                         done, and a done order's fee paid over to the yoka, on their own: both
 *                                         at AUTO_HOURS after the order's end, never below 0 and never above
 *                                         Integer.MAX_VALUE (the app reads them as an int; that value is more
 *                                         than its 72 hours, so it shows no countdown)
 * POST /yokaer/order/pay                  orderNo,payPassword (RSA) -> takes fee from the payer's balance
 * GET  /users/account/balance                              -> availAmount, balance, lockAmount, score
 * GET  /users/personalInfo, /users/relation, /users/game/following   userId / targetId
 * GET  /users/dynaInfo                    userId           -> rows[{newsNum,followNum (fans),rewardSum (tips),newsLikeNum}]
 * GET  /users/netbar/follows              userId; POST /users/netbar/follow/priority barId;
 * GET  /users/netbar/nearby lng,lat (bars not followed, nearest first); POST /users/netbar/follow barId;
 * GET  /users/netbar/cancel_follow barId
 * GET  /game/all; GET /game/realms gameId               (games, realms, prices, net bars: data/yoka.json)
 * </pre>
 * The approved yokas of data/yoka.json's "yokas" are there from the start. A yoka's score (its stars) is
 * the mean of its appraisals' scores, rounded to a whole star; 0 with none.
 */
public class YokaApi {

	/** The yoka card of a user who applied. */
	public static class Yokaer {
		public final String userId;
		/** 2 under review, 1 approved. */
		public int status = 2;
		public String avatarUrl = "";
		public String contract = "";
		public String cityId = "";
		public String countyId = "";
		public String olPriceId = "";
		public String flPriceId = "";
		public String pin = "";
		public final JsonArray gameCharas = new JsonArray();
		public final List<String> photos = new ArrayList<String>();
		public final Set<String> likers = new LinkedHashSet<String>();
		public final List<JsonObject> appraises = new ArrayList<JsonObject>();

		Yokaer(String userId) {
			this.userId = userId;
		}
	}

	/** An order of a consumer for a yoka. status "0" unpaid, "10" paid (later states: PersonApi). */
	public static class Order {
		public String no, consumerId, yokaerId, priceId, barId, tel, workDate, createTime;
		public String status = "0";
		public String payTime = "";
		public int num;
		public double price, fee;
	}

	private static final int PAGE = 10;
	/** Hours after an order's end at which the stand-in confirms it, and pays its fee over, on its own. */
	private static final int AUTO_HOURS = 24;

	private final Store store;
	private final Map<String, Yokaer> yokaers = new LinkedHashMap<String, Yokaer>();
	private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	private long nextOrderNo = 1;
	private long nextCharaId = 1;

	public YokaApi(Store store) {
		this.store = store;
		store.addArea(this);
		for (JsonElement e : data().getAsJsonArray("yokas")) {
			seed(e.getAsJsonObject());
		}
	}

	/** A user of the seed data, an approved yoka with its prices, a game role and its default bar. */
	private void seed(JsonObject s) {
		User u = store.createUser(s.get("tel").getAsString());
		u.nickname = s.get("nickname").getAsString();
		u.gender = s.get("gender").getAsInt();
		u.birthday = s.get("birthday").getAsString();
		u.lat = s.get("lat").getAsDouble();
		u.lng = s.get("lng").getAsDouble();
		JsonObject bar = bar(s.get("barId").getAsString()).deepCopy();
		bar.addProperty("priority", "1");
		u.bars.add(bar);
		Yokaer y = approve(u.userId);
		y.olPriceId = s.get("olPriceId").getAsString();
		y.flPriceId = s.get("flPriceId").getAsString();
		y.contract = s.get("contract").getAsString();
		y.gameCharas.add(chara(s.get("realmId").getAsString(), s.get("charaRank").getAsString(),
				s.get("charaName").getAsString(), s.get("charaLv").getAsString(), 0));
	}

	/** The yoka area of a running server's store (tests and other areas use it). */
	public static YokaApi of(Store store) {
		return store.area(YokaApi.class);
	}

	public void install(StubServer server) {
		server.route("/users/is_yokaer", s(this::isYokaer));
		server.route("/users/yokaer_status", s(this::yokaerStatus));
		server.route("/yokaer/ranks", s((req, me) -> list(req, me, false)));
		server.route("/yokaer/nearby", s((req, me) -> list(req, me, true)));
		server.route("/yokaer/detail", s(this::detail));
		server.route("/yokaer/prices", req -> Reply.json(Reply.okRowList(strip(data().getAsJsonArray("prices")))));
		server.route("/yokaer/reg", s(this::reg));
		server.route("/yokaer/info/edit", s(this::infoEdit));
		server.route("/yokaer/gamechara/edit", s(this::charaEdit));
		server.route("/yokaer/avatar/edit", s(this::avatarEdit));
		server.route("/yokaer/like", s(this::like));
		server.route("/yokaer/order_appraises/yk", this::appraises);
		server.route("/yokaer/order/create", s(this::orderCreate));
		server.route("/yokaer/order/pay", s(this::orderPay));
		server.route("/users/account/balance", s(this::balance));
		server.route("/users/personalInfo", s(this::personalInfo));
		server.route("/users/relation", s(this::relation));
		server.route("/users/dynaInfo", s(this::dynaInfo));
		server.route("/users/game/following", userRows(u -> u.games));
		server.route("/users/netbar/follows", userRows(u -> u.bars));
		server.route("/users/netbar/follow/priority", s(this::barPriority));
		server.route("/users/netbar/nearby", s(this::barNearby));
		server.route("/users/netbar/follow", s(this::barFollow));
		server.route("/users/netbar/cancel_follow", s(this::barCancelFollow));
		server.route("/game/all", req -> Reply.json(Reply.okRowList(data().getAsJsonArray("games").deepCopy())));
		server.route("/game/realms", this::realms);
	}

	private Route s(Route.Signed handler) {
		return Route.signedIn(store, this, handler);
	}

	/** Rows of a list of the user named by userId (default: the caller). */
	private Route userRows(java.util.function.Function<User, JsonArray> list) {
		return s((req, me) -> Reply.json(Reply.okRowList(list.apply(userOf(req.param("userId"), me)).deepCopy())));
	}

	// ---------------------------------------------------------------- state for tests and other areas

	public synchronized Yokaer yokaer(String userId) {
		return yokaers.get(userId);
	}

	/** The reviewer's approval of an application: the user becomes a yoka, its roles approved ones. */
	public synchronized Yokaer approve(String userId) {
		Yokaer y = yokaers.get(userId);
		if (y == null) {
			y = new Yokaer(userId);
			yokaers.put(userId, y);
		}
		y.status = 1;
		store.userById(userId).yokaer = true;
		approveCharas(userId);
		return y;
	}

	public synchronized List<Order> orders() {
		return new ArrayList<Order>(orders.values());
	}

	public synchronized Order order(String no) {
		return orders.get(no);
	}

	/** Keeps an appraisal of an order of the yoka (written by the order area). */
	public synchronized void addAppraise(String yokaerId, User writer, String content, int score) {
		JsonObject row = new JsonObject();
		row.addProperty("content", content);
		row.addProperty("score", score);
		row.addProperty("writeTime", Reply.now());
		row.add("writer", writer.writerRow());
		yokaers.get(yokaerId).appraises.add(row);
	}

	// ---------------------------------------------------------------- status and lists

	private Reply isYokaer(Req req, User me) {
		User u = userOf(req.param("userId"), me);
		JsonObject row = new JsonObject();
		row.addProperty("yokaer", u.yokaer);
		return Reply.json(Reply.okRows(row));
	}

	private Reply yokaerStatus(Req req, User me) {
		Yokaer y = yokaers.get(userOf(req.param("userId"), me).userId);
		JsonObject row = new JsonObject();
		row.addProperty("status", y == null ? 3 : y.status);
		return Reply.json(Reply.okRows(row));
	}

	private Reply list(Req req, User me, boolean nearby) {
		int gender = req.intParam("gender", 0);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Yokaer y : yokaers.values()) {
			User u = store.userById(y.userId);
			if (y.status == 1 && (gender == 0 || u.gender == gender)) {
				JsonObject row = card(y);
				Double d = me.kmTo(u);
				row.addProperty("distance", d == null ? "" : String.format(java.util.Locale.ROOT, "%.1f", d));
				rows.add(row);
			}
		}
		if (nearby) {
			rows.sort((a, b) -> Double.compare(km(a), km(b)));
		} else {
			rows.sort((a, b) -> Integer.parseInt(b.get("hotScore").getAsString()) - Integer.parseInt(a.get("hotScore").getAsString()));
		}
		return Reply.json(Reply.okRowList(req.page(rows, PAGE)));
	}

	private Reply detail(Req req, User me) {
		Yokaer y = yokaers.get(userOf(req.param("id"), me).userId);
		if (y == null) {
			return Reply.json(Reply.fail("该用户不是游咖"));
		}
		JsonObject json = Reply.okRows(card(y));
		json.add("photos", Reply.strings(y.photos));
		return Reply.json(json);
	}

	/** The YokaInfo/YokerDetail row of a yoka. */
	private JsonObject card(Yokaer y) {
		User u = store.userById(y.userId);
		JsonObject row = new JsonObject();
		row.addProperty("userId", u.userId);
		row.addProperty("userNo", u.userNo);
		row.addProperty("nickname", u.nickname);
		row.addProperty("avatarUrl", y.avatarUrl.isEmpty() ? u.figureUrl : y.avatarUrl);
		row.addProperty("gender", String.valueOf(u.gender));
		row.addProperty("age", u.age() == null ? "" : String.valueOf(u.age()));
		row.addProperty("hotScore", String.valueOf(hotScore(y)));
		row.addProperty("orderNum", String.valueOf(orderNum(y.userId)));
		row.addProperty("contract", y.contract);
		row.addProperty("cityId", y.cityId);
		row.addProperty("countyId", y.countyId);
		if (price(y.olPriceId) != null) {
			row.add("olPrice", idName(price(y.olPriceId)));
		}
		if (price(y.flPriceId) != null) {
			row.add("flPrice", idName(price(y.flPriceId)));
		}
		JsonArray games = new JsonArray();
		for (JsonElement c : y.gameCharas) {
			JsonObject g = new JsonObject();
			g.addProperty("id", c.getAsJsonObject().get("gameId").getAsString());
			games.add(g);
		}
		row.add("games", games);
		row.add("photos", Reply.strings(y.photos));
		row.add("gameCharas", y.gameCharas.deepCopy());
		return row;
	}

	private int hotScore(Yokaer y) {
		return y.likers.size() + orderNum(y.userId);
	}

	private int orderNum(String yokaerId) {
		int n = 0;
		for (Order o : orders.values()) {
			if (o.yokaerId.equals(yokaerId) && !"0".equals(o.status)) {
				n++;
			}
		}
		return n;
	}

	// ---------------------------------------------------------------- applying and editing

	private Reply reg(Req req, User me) {
		Yokaer old = yokaers.get(me.userId);
		if (old != null) {
			return Reply.json(Reply.fail(old.status == 1 ? "你已经是游咖" : "你的申请正在审核中"));
		}
		Yokaer y = new Yokaer(me.userId);
		y.cityId = req.param("cityId", "");
		y.olPriceId = req.param("olPriceId", "");
		y.flPriceId = req.param("flPriceId", "");
		y.contract = req.param("contract", "");
		y.pin = req.param("pin", "");
		Req.Upload avatar = req.file("avatarFile");
		if (avatar != null) {
			y.avatarUrl = store.putFile("yoka", avatar.filename, avatar.data);
		}
		String[] realms = req.param("realmId", "").split(",");
		String[] ranks = req.param("charaRank", "").split(",", -1);
		String[] names = req.param("charaName", "").split(",", -1);
		String[] lvs = req.param("charaLv", "").split(",", -1);
		for (int i = 0; i < realms.length; i++) {
			if (!realms[i].isEmpty()) {
				y.gameCharas.add(chara(realms[i], at(ranks, i), at(names, i), at(lvs, i), null));
			}
		}
		List<Req.Upload> audit = req.files.get("auditFile");
		if (audit != null) {
			for (Req.Upload f : audit) {
				y.photos.add(store.putFile("yoka", f.filename, f.data));
			}
		}
		yokaers.put(me.userId, y);
		return Reply.json(Reply.ok());
	}

	private Reply infoEdit(Req req, User me) {
		Yokaer y = yokaers.get(me.userId);
		if (y == null || y.status != 1) {
			return Reply.json(Reply.fail("你还不是游咖"));
		}
		me.nickname = req.param("nickname", me.nickname);
		y.cityId = req.param("cityId", y.cityId);
		y.countyId = req.param("countyId", y.countyId);
		y.olPriceId = req.param("olPriceId", "");
		y.flPriceId = req.param("flPriceId", "");
		y.contract = req.param("contract", y.contract);
		return Reply.json(Reply.ok());
	}

	private Reply charaEdit(Req req, User me) {
		Yokaer y = yokaers.get(me.userId);
		if (y == null) {
			return Reply.json(Reply.fail("你还不是游咖"));
		}
		for (JsonElement e : y.gameCharas) {
			JsonElement t = e.getAsJsonObject().get("editType");
			if (t != null && !t.isJsonNull() && t.getAsInt() != 0) {
				return Reply.json(Reply.fail("900", "角色审核中"));
			}
		}
		if (req.files.get("auditFile") == null) {
			return Reply.json(Reply.fail("901", "附件为空"));
		}
		// One slot per role in each comma-joined field; type 1 adds a role, 2 edits role ykgcId,
		// 3 removes it. Every change waits for review (editType set until approveCharas).
		String[] ids = req.param("ykgcId", "").split(",", -1);
		String[] types = req.param("type", "").split(",", -1);
		String[] realms = req.param("realmId", "").split(",", -1);
		String[] ranks = req.param("charaRank", "").split(",", -1);
		String[] names = req.param("charaName", "").split(",", -1);
		String[] lvs = req.param("charaLv", "").split(",", -1);
		JsonObject added = null;
		for (int i = 0; i < types.length; i++) {
			int type = Integer.parseInt(types[i]);
			JsonObject c = type == 1 ? null : charaById(y, at(ids, i));
			if (type == 1) {
				c = chara(at(realms, i), at(ranks, i), at(names, i), at(lvs, i), 1);
				y.gameCharas.add(c);
				added = c;
			} else if (c != null && type == 2) {
				JsonObject edited = chara(at(realms, i), at(ranks, i), at(names, i), at(lvs, i), 2);
				for (String k : new String[] { "gameId", "realmId", "realmName", "charaName", "charaLv", "charaRank", "editType" }) {
					c.add(k, edited.get(k));
				}
			} else if (c != null) {
				c.addProperty("editType", 3);
			}
		}
		for (Req.Upload f : req.files.get("auditFile")) {
			String url = store.putFile("yoka", f.filename, f.data);
			if (added != null) {
				added.getAsJsonArray("urlList").add(url);
			} else {
				y.photos.add(url);
			}
		}
		return Reply.json(Reply.ok());
	}

	private JsonObject charaById(Yokaer y, String ykgcId) {
		for (JsonElement e : y.gameCharas) {
			if (ykgcId.equals(e.getAsJsonObject().get("ykgcId").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The reviewer's approval of a yoka's pending role changes. */
	public synchronized void approveCharas(String userId) {
		JsonArray kept = new JsonArray();
		for (JsonElement e : yokaers.get(userId).gameCharas) {
			JsonElement t = e.getAsJsonObject().get("editType");
			if (t == null || t.isJsonNull() || t.getAsInt() != 3) {
				e.getAsJsonObject().addProperty("editType", 0);
				kept.add(e);
			}
		}
		JsonArray all = yokaers.get(userId).gameCharas;
		while (all.size() > 0) {
			all.remove(0);
		}
		all.addAll(kept);
	}

	private Reply avatarEdit(Req req, User me) {
		Yokaer y = yokaers.get(me.userId);
		Req.Upload f = req.file("avatarFile");
		if (y == null || f == null) {
			return Reply.json(Reply.fail("上传失败"));
		}
		y.avatarUrl = store.putFile("yoka", f.filename, f.data);
		JsonObject json = Reply.ok();
		json.addProperty("avatarUrl", y.avatarUrl);
		return Reply.json(json);
	}

	private JsonObject chara(String realmId, String rank, String name, String lv, Integer editType) {
		JsonObject c = new JsonObject();
		c.addProperty("ykgcId", String.valueOf(nextCharaId++));
		JsonObject realm = realm(store, realmId);
		c.addProperty("gameId", realm == null ? "" : realm.get("gameId").getAsString());
		c.addProperty("realmId", realmId);
		c.addProperty("realmName", realm == null ? "" : realm.get("realmName").getAsString());
		c.addProperty("charaName", name);
		c.addProperty("charaLv", lv);
		c.addProperty("charaRank", rank);
		c.addProperty("editType", editType);
		c.add("urlList", new JsonArray());
		return c;
	}

	// ---------------------------------------------------------------- likes and appraisals

	private Reply like(Req req, User me) {
		Yokaer y = yokaers.get(req.param("targetId", ""));
		if (y == null) {
			return Reply.json(Reply.fail("该用户不是游咖"));
		}
		boolean liking = y.likers.add(me.userId);
		if (!liking) {
			y.likers.remove(me.userId);
		}
		JsonObject row = new JsonObject();
		row.addProperty("liking", liking);
		row.addProperty("likeNum", y.likers.size());
		return Reply.json(Reply.okRows(row));
	}

	private synchronized Reply appraises(Req req) {
		Yokaer y = yokaers.get(req.param("yokaerId", ""));
		JsonArray rows = new JsonArray();
		if (y != null) {
			for (JsonObject a : y.appraises) {
				rows.add(a.deepCopy());
			}
		}
		return Reply.json(Reply.okRowList(rows));
	}

	// ---------------------------------------------------------------- orders and wallet

	private Reply orderCreate(Req req, User me) throws java.text.ParseException {
		Yokaer y = yokaers.get(req.param("yokaerId", ""));
		JsonObject price = price(req.param("ykPriceId", ""));
		if (y == null || y.status != 1 || price == null) {
			return Reply.json(Reply.fail("系统异常"));
		}
		// The time comes from the wheel as "20 : 00".
		String workDate = req.param("date", "") + " " + req.param("time", "").replace(" ", "");
		int num = req.intParam("num", 1);
		long start = minute(workDate);
		if (start < minute(Reply.now())) {
			return Reply.json(Reply.fail("949", "请确认订单时间"));
		}
		for (Order b : orders.values()) {
			// A paid or accepted order of the yoka holds its hours.
			if (b.yokaerId.equals(y.userId) && ("10".equals(b.status) || "11".equals(b.status))
					&& start < minute(b.workDate) + b.num * 3600000L && minute(b.workDate) < start + num * 3600000L) {
				return Reply.json(Reply.fail("948", "订单时间冲突"));
			}
		}
		Order o = newOrder(me, y.userId, req.param("ykPriceId"), num, req.param("barId", ""));
		o.tel = req.param("tel", "");
		o.workDate = workDate;
		JsonObject row = new JsonObject();
		row.addProperty("no", o.no);
		return Reply.json(Reply.okRows(row));
	}

	/** A new unpaid order of the consumer for the yoka at the price's rate for num hours. */
	public synchronized Order newOrder(User consumer, String yokaerId, String priceId, int num, String barId) {
		Order o = new Order();
		o.no = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", nextOrderNo++);
		o.consumerId = consumer.userId;
		o.yokaerId = yokaerId;
		o.priceId = priceId;
		o.barId = barId;
		o.tel = consumer.tel;
		o.num = num;
		o.price = price(priceId).get("price").getAsDouble();
		o.fee = o.price * num;
		o.createTime = Reply.now();
		o.workDate = o.createTime;
		orders.put(o.no, o);
		return o;
	}

	/** The order detail row (PayOrderDetail, BuyersOrderDetail, YokersOrderDetail). */
	public synchronized JsonObject orderRow(Order o) {
		User yu = store.userById(o.yokaerId);
		User cu = store.userById(o.consumerId);
		JsonObject price = price(o.priceId);
		JsonObject row = new JsonObject();
		row.addProperty("no", o.no);
		row.addProperty("status", o.status);
		row.addProperty("unusual", "0");
		row.addProperty("dispute", "0");
		row.addProperty("appraise", "0");
		row.addProperty("transferFee", "false");
		row.addProperty("ykPriceType", price.get("type").getAsString());
		row.addProperty("price", String.valueOf((int) o.price));
		row.addProperty("num", String.valueOf(o.num));
		row.addProperty("priceUnit", "小时");
		row.addProperty("fee", String.valueOf((int) o.fee));
		row.addProperty("createTime", o.createTime);
		row.addProperty("payTime", o.payTime);
		row.addProperty("sendTime", "");
		row.addProperty("completeTime", "");
		row.addProperty("workDate", o.workDate);
		row.addProperty("workDateEnd", plusHours(o.workDate, o.num));
		String rest = String.valueOf(Math.min(Integer.MAX_VALUE, Math.max(0, minuteOrNow(o.workDate)
				+ (o.num + AUTO_HOURS) * 3600000L - System.currentTimeMillis())));
		row.addProperty("restOfTime", rest);
		row.addProperty("restOfTime2", rest);
		row.addProperty("consumerTel", o.tel);
		JsonObject yk = new JsonObject();
		yk.addProperty("userId", yu.userId);
		yk.addProperty("userNo", yu.userNo);
		yk.addProperty("nickname", yu.nickname);
		yk.addProperty("avatarUrl", yu.figureUrl);
		yk.addProperty("contract", yokaers.get(yu.userId).contract);
		JsonArray games = new JsonArray();
		for (JsonElement c : yokaers.get(yu.userId).gameCharas) {
			JsonObject g = new JsonObject();
			g.addProperty("name", gameName(store, c.getAsJsonObject().get("gameId").getAsString()));
			games.add(g);
		}
		yk.add("games", games);
		row.add("yokaer", yk);
		row.add("consumer", cu.writerRow());
		JsonObject bar = new JsonObject();
		JsonObject b = bar(o.barId);
		bar.addProperty("barName", b == null ? "" : b.get("barName").getAsString());
		bar.addProperty("barAddr", b == null ? "" : b.get("barAddr").getAsString());
		row.add("netbar", bar);
		return row;
	}

	private Reply orderPay(Req req, User me) {
		Order o = orders.get(req.param("orderNo", ""));
		if (o == null || !o.consumerId.equals(me.userId) || !"0".equals(o.status)) {
			return Reply.json(Reply.fail("订单状态错误"));
		}
		String pwd = store.decryptOrNull(req.param("payPassword"));
		if (me.payPassword == null) {
			return Reply.json(Reply.fail("请先设置支付密码"));
		}
		if (!me.payPassword.equals(pwd)) {
			return Reply.json(Reply.fail("支付密码错误"));
		}
		if (me.balance < o.fee) {
			return Reply.json(Reply.fail("余额不足"));
		}
		me.balance -= o.fee;
		o.status = "10";
		o.payTime = Reply.now();
		return Reply.json(Reply.ok());
	}

	private Reply balance(Req req, User me) {
		JsonObject json = Reply.ok();
		json.addProperty("availAmount", String.valueOf(me.balance));
		json.addProperty("balance", String.valueOf(me.balance));
		json.addProperty("lockAmount", "0");
		json.addProperty("score", "0");
		return Reply.json(json);
	}

	// ---------------------------------------------------------------- profiles

	private Reply personalInfo(Req req, User me) {
		User u = userOf(req.param("userId"), me);
		JsonObject row = u.memberRow();
		row.add("yokaerData", yokaerData(u.userId));
		return Reply.json(Reply.okRows(row));
	}

	/** The yoka figures of the user (the yokaerData of /users/personalInfo and /users/me/profile). */
	public synchronized JsonObject yokaerData(String userId) {
		Yokaer y = yokaers.get(userId);
		JsonObject d = new JsonObject();
		d.addProperty("hotScore", y == null ? 0 : hotScore(y));
		d.addProperty("score", y == null ? 0 : score(y));
		d.addProperty("orderNum", orderNum(userId));
		d.addProperty("appraiseNum", y == null ? 0 : y.appraises.size());
		d.addProperty("likeNum", y == null ? 0 : y.likers.size());
		d.addProperty("online", y != null && price(y.olPriceId) != null);
		d.addProperty("offline", y != null && price(y.flPriceId) != null);
		return d;
	}

	/** The mean of the yoka's appraisal scores, rounded to a whole star (0 with none). */
	private static int score(Yokaer y) {
		int sum = 0;
		for (JsonObject a : y.appraises) {
			sum += a.get("score").getAsInt();
		}
		return y.appraises.isEmpty() ? 0 : Math.round((float) sum / y.appraises.size());
	}

	private Reply relation(Req req, User me) {
		String target = req.param("targetId", req.param("userId", ""));
		Yokaer y = yokaers.get(target);
		JsonObject row = new JsonObject();
		row.addProperty("following", me.follows.contains(target));
		row.addProperty("isLiking", y != null && y.likers.contains(me.userId));
		return Reply.json(Reply.okRows(row));
	}

	private Reply dynaInfo(Req req, User me) {
		User u = userOf(req.param("userId"), me);
		int[] news = CommunityApi.of(store).figuresOf(u.userId);
		JsonObject row = new JsonObject();
		row.addProperty("newsNum", news[0]);
		row.addProperty("followNum", store.fansOf(u.userId).size());
		row.addProperty("rewardSum", news[2]);
		row.addProperty("newsLikeNum", news[1]);
		return Reply.json(Reply.okRows(row));
	}

	// ---------------------------------------------------------------- net bars

	private Reply barPriority(Req req, User me) {
		String barId = req.param("barId", "");
		boolean found = false;
		for (JsonElement e : me.bars) {
			found |= barId.equals(e.getAsJsonObject().get("barId").getAsString());
		}
		if (found) {
			for (JsonElement e : me.bars) {
				JsonObject b = e.getAsJsonObject();
				b.addProperty("priority", barId.equals(b.get("barId").getAsString()) ? "1" : "0");
			}
		}
		JsonObject row = new JsonObject();
		row.addProperty("barId", barId);
		row.addProperty("success", found);
		return Reply.json(Reply.okRows(row));
	}

	private Reply barNearby(Req req, User me) {
		double lng = Double.parseDouble(req.param("lng", "0"));
		double lat = Double.parseDouble(req.param("lat", "0"));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : data().getAsJsonArray("netbars")) {
			if (followedBar(me, e.getAsJsonObject().get("barId").getAsString()) == null) {
				rows.add(e.getAsJsonObject().deepCopy());
			}
		}
		rows.sort(java.util.Comparator.comparingDouble((JsonObject b) -> User.km(lng, lat,
				b.get("lng").getAsDouble(), b.get("lat").getAsDouble())));
		return Reply.json(Reply.okRowList(rows));
	}

	/** Favourites a bar of the data file; the first favourite becomes the default (priority "1"). */
	private Reply barFollow(Req req, User me) {
		String barId = req.param("barId", "");
		JsonObject b = bar(barId);
		if (b == null) {
			return Reply.json(Reply.fail("没有这个网吧"));
		}
		if (followedBar(me, barId) == null) {
			JsonObject f = b.deepCopy();
			f.addProperty("priority", me.bars.size() == 0 ? "1" : "0");
			me.bars.add(f);
		}
		return Reply.json(Reply.ok());
	}

	private Reply barCancelFollow(Req req, User me) {
		JsonElement f = followedBar(me, req.param("barId", ""));
		if (f != null) {
			me.bars.remove(f);
		}
		return Reply.json(Reply.ok());
	}

	private static JsonElement followedBar(User u, String barId) {
		for (JsonElement e : u.bars) {
			if (barId.equals(e.getAsJsonObject().get("barId").getAsString())) {
				return e;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- games

	private Reply realms(Req req) {
		JsonArray rows = new JsonArray();
		for (JsonElement l : data().getAsJsonArray("locales")) {
			if (l.getAsJsonObject().get("gameId").getAsString().equals(req.param("gameId", ""))) {
				rows.add(l.deepCopy());
			}
		}
		return Reply.json(Reply.okRowList(rows));
	}

	// ---------------------------------------------------------------- helpers

	private JsonObject data() {
		return store.dataJson("yoka.json");
	}

	/** The name of a game of data/yoka.json, "" when unknown (also for the group and match areas). */
	static String gameName(Store store, String id) {
		for (JsonElement e : store.dataJson("yoka.json").getAsJsonArray("games")) {
			if (e.getAsJsonObject().get("gameId").getAsString().equals(id)) {
				return e.getAsJsonObject().get("gameName").getAsString();
			}
		}
		return "";
	}

	/** A copy of the realm of data/yoka.json's locales with its gameId and localeName added, or null. */
	static JsonObject realm(Store store, String realmId) {
		for (JsonElement l : store.dataJson("yoka.json").getAsJsonArray("locales")) {
			JsonObject locale = l.getAsJsonObject();
			for (JsonElement r : locale.getAsJsonArray("realms")) {
				if (r.getAsJsonObject().get("realmId").getAsString().equals(realmId)) {
					JsonObject o = r.getAsJsonObject().deepCopy();
					o.addProperty("gameId", locale.get("gameId").getAsString());
					o.addProperty("localeName", locale.get("localeName").getAsString());
					return o;
				}
			}
		}
		return null;
	}

	private User userOf(String userId, User def) {
		User u = userId == null ? null : store.userById(userId);
		return u == null ? def : u;
	}

	private JsonObject price(String id) {
		for (JsonElement e : data().getAsJsonArray("prices")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	public JsonObject bar(String id) {
		for (JsonElement e : data().getAsJsonArray("netbars")) {
			if (e.getAsJsonObject().get("barId").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject idName(JsonObject price) {
		JsonObject o = new JsonObject();
		o.addProperty("id", price.get("id").getAsString());
		o.addProperty("name", price.get("name").getAsString());
		return o;
	}

	private static JsonArray strip(JsonArray prices) {
		JsonArray out = new JsonArray();
		for (JsonElement e : prices) {
			JsonObject o = idName(e.getAsJsonObject());
			o.addProperty("type", e.getAsJsonObject().get("type").getAsString());
			out.add(o);
		}
		return out;
	}

	/** The "yyyy-MM-dd HH:mm[:ss]" time hours later, in the same form (the time itself when it is in neither). */
	private static String plusHours(String time, int hours) {
		for (String pattern : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" }) {
			SimpleDateFormat f = new SimpleDateFormat(pattern, java.util.Locale.ROOT);
			try {
				return f.format(new Date(f.parse(time).getTime() + hours * 3600000L));
			} catch (java.text.ParseException e) {
				// the next pattern
			}
		}
		return time;
	}

	/** The "yyyy-MM-dd HH:mm[:ss]" time in ms, to the minute. */
	private static long minute(String time) throws java.text.ParseException {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.ROOT).parse(time).getTime();
	}

	/** minute(time), or now when the time is in neither form. */
	private static long minuteOrNow(String time) {
		try {
			return minute(time);
		} catch (java.text.ParseException e) {
			return System.currentTimeMillis();
		}
	}

	private static String at(String[] a, int i) {
		return i < a.length ? a[i] : "";
	}

	private static double km(JsonObject row) {
		String d = row.get("distance").getAsString();
		return d.isEmpty() ? Double.MAX_VALUE : Double.parseDouble(d);
	}
}
