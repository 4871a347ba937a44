package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The person centre (jobs P1-P26): wallet, orders of both sides after their creation, settings,
 * blacklist, profile editing, feedback. Orders themselves are kept by YokaApi (created and paid there);
 * this class moves them through their later states. Order codes, as personCenter/entity/OrderStatus reads
 * them: status "0" unpaid, "10" paid, "11" accepted (in service), "3" done (confirmed), "30" cancelled;
 * unusual "1" refund asked, "2" refunded, "3" refund refused; dispute "1" appeal filed; appraise "1" rated.
 * <pre>
 * GET  /users/account/latest_thirdpayno      -> rows[{thirdpayno}] (none before the first withdrawal)
 * GET  /users/account/pay_password/exist     -> rows[{exist}]
 * POST /users/account/pay_password/bind      payPassword (RSA); /update oldPayPassword,newPayPassword (RSA)
 * POST /users/account/withdraw               money,payno,realName,payPassword (RSA): takes money from the balance
 * GET  /users/account/withdraw_hist          p,s -> rows[{money,status,applyTime}]
 * GET  /users/me/consume_records, /users/me/recharge_records   p,s; consume record types as ConsumptionAdapter maps
 *                                            them: 0 a tip (given or had), 1 withdrawal, 2 payment of an order, 3 refund,
 *                                            5 a yoka's income
 * POST /users/accountDetails/recharge        amount -> rows[{tradeNo}], a recharge waiting for its payment;
 *                                            only payRecharge (the payment provider's word) credits it
 * GET  /yokaer/order/detail orderNo        -> rows[order row with the states below] (replaces YokaApi's); priceUnit
 *                                            is the number of hours there (PayActivity: price * priceUnit = fee)
 * GET  /yokaer/orders/consumer type 1 going | 2 done; /yokaer/orders/yk type 1 untreated | 2 ongoing | 3 done
 * POST /yokaer/order/accept, reject, cancel, agree_cancel, disagree_cancel, confirm (payPassword RSA), dispute
 *      (multipart linkman,tel,reason,des,pic), GET /yokaer/order/disputes; POST /yokaer/order_appraise/create
 * GET  /users/rewarders p,s; POST /users/me/basicinfo/edit (multipart), /users/me/picshow/upload (multipart pic,pos),
 *      /users/me/picshow/remove photoId, /users/game/follow gameId (comma list)
 * POST /users/setting/change infest|msg|voice|shock "0"/"1" -> rows[{infest,msg,voice,shock,hide}];
 *      /users/setting/changePrivacyStatus hide 1 all | 2 friends | 3 nobody
 * GET  /users/blackList p,s; POST /users/blackList/remove targetId
 * POST /users/updateBindTel newTel,captchaKey,password (RSA),telCaptcha1; /users/updateLoginPwd oldpassword,newpassword (RSA)
 * POST /community/user_suggestion/add content
 * </pre>
 */
public class PersonApi {

	/** Person-centre state of an order kept by YokaApi. */
	public static class OrderState {
		public String unusual = "0", dispute = "0", appraise = "0";
		public String sendTime = "", completeTime = "";
		public JsonObject appraiseData;
		public JsonObject disputeRow;
	}

	public static class Settings {
		public boolean infest, msg = true, voice = true, shock = true;
		/** 1 all allow, 2 friends only, 3 nobody. */
		public int hide = 1;
	}

	private final Store store;
	private final Map<String, OrderState> states = new HashMap<String, OrderState>();
	private final Map<String, Settings> settings = new HashMap<String, Settings>();
	private final Map<String, List<JsonObject>> ledger = new HashMap<String, List<JsonObject>>();
	private final Map<String, List<JsonObject>> withdrawals = new HashMap<String, List<JsonObject>>();
	private final Map<String, JsonObject> recharges = new LinkedHashMap<String, JsonObject>();
	private final Map<String, String> thirdPayNo = new HashMap<String, String>();
	public final List<String> suggestions = new ArrayList<String>();
	private long nextNo = 1;

	public PersonApi(Store store) {
		this.store = store;
		store.addArea(this);
	}

	public static PersonApi of(Store store) {
		return store.area(PersonApi.class);
	}

	private Route s(Route.Signed handler) {
		return Route.signedIn(store, this, handler);
	}

	public void install(StubServer server) {
		String a = "/users/account/";
		server.route(a + "latest_thirdpayno", s(this::latestPayNo));
		server.route(a + "pay_password/exist", s((q, me) -> Reply.json(Reply.okRows(obj("exist", me.payPassword != null)))));
		server.route(a + "pay_password/bind", s(this::payPwdBind));
		server.route(a + "pay_password/update", s(this::payPwdUpdate));
		server.route(a + "withdraw", s(this::withdraw));
		server.route(a + "withdraw_hist", s((q, me) -> Reply.json(page(list(withdrawals, me), q))));
		server.route("/users/me/consume_records", s(this::consumeRecords));
		server.route("/users/me/recharge_records", s(this::rechargeRecords));
		server.route("/users/accountDetails/recharge", s(this::recharge));
		server.route("/yokaer/orders/consumer", s((q, me) -> orders(q, me, true)));
		server.route("/yokaer/orders/yk", s((q, me) -> orders(q, me, false)));
		String o = "/yokaer/order/";
		server.route(o + "detail", s((q, me) -> {
			YokaApi yoka = YokaApi.of(store);
			YokaApi.Order order = yoka.order(q.param("orderNo", ""));
			if (order == null) {
				return Reply.json(Reply.okRows());
			}
			JsonObject row = orderRow(yoka, order);
			row.addProperty("priceUnit", String.valueOf(order.num));
			return Reply.json(Reply.okRows(row));
		}));
		server.route(o + "accept", s(this::accept));
		server.route(o + "reject", s(this::reject));
		server.route(o + "cancel", s(this::cancel));
		server.route(o + "agree_cancel", s(this::agreeCancel));
		server.route(o + "disagree_cancel", s(this::disagreeCancel));
		server.route(o + "confirm", s(this::confirm));
		server.route(o + "dispute", s(this::dispute));
		server.route(o + "disputes", s(this::disputes));
		server.route("/yokaer/order_appraise/create", s(this::appraise));
		server.route("/users/rewarders", s(this::rewarders));
		server.route("/users/me/basicinfo/edit", s(this::basicInfoEdit));
		server.route("/users/me/picshow/upload", s(this::picUpload));
		server.route("/users/me/picshow/remove", s(this::picRemove));
		server.route("/users/game/follow", s(this::gameFollow));
		server.route("/users/setting/change", s(this::settingChange));
		server.route("/users/setting/changePrivacyStatus", s(this::privacy));
		server.route("/users/blackList", s(this::blackList));
		server.route("/users/blackList/remove", s(this::blackListRemove));
		server.route("/users/updateBindTel", s(this::updateBindTel));
		server.route("/users/updateLoginPwd", s(this::updateLoginPwd));
		server.route("/community/user_suggestion/add", s((q, me) -> {
			suggestions.add(me.userId + ": " + q.param("content", ""));
			return Reply.json(Reply.ok());
		}));
	}

	// ---------------------------------------------------------------- helpers

	private static JsonObject obj(String key, Object value) {
		JsonObject o = new JsonObject();
		if (value instanceof Boolean) {
			o.addProperty(key, (Boolean) value);
		} else if (value instanceof Number) {
			o.addProperty(key, (Number) value);
		} else {
			o.addProperty(key, value == null ? null : value.toString());
		}
		return o;
	}

	private static List<JsonObject> list(Map<String, List<JsonObject>> m, User u) {
		return m.computeIfAbsent(u.userId, k -> new ArrayList<JsonObject>());
	}

	/** Newest first, page p (from 1) of s rows. */
	private static JsonObject page(List<JsonObject> all, Req req) {
		List<JsonObject> rev = new ArrayList<JsonObject>(all);
		Collections.reverse(rev);
		JsonArray arr = new JsonArray();
		for (JsonObject row : req.page(rev, req.intParam("s", 20))) {
			arr.add(row.deepCopy());
		}
		return Reply.okRowList(arr);
	}

	private String rsa(Req req, String name) {
		return store.decryptOrNull(req.param(name, ""));
	}

	private static String money(double m) {
		return m == (long) m ? String.valueOf((long) m) : String.valueOf(m);
	}

	private JsonObject record(User u, String type, double money, User other) {
		JsonObject r = ledgerRow(u, type, Reply.now(), money, other);
		list(ledger, u).add(r);
		return r;
	}

	/** A row of the consume records: money of type moved at time between u and the other user. */
	static JsonObject ledgerRow(User u, String type, String time, double money, User other) {
		JsonObject r = new JsonObject();
		r.addProperty("type", type);
		r.addProperty("time", time);
		r.addProperty("money", money(money));
		r.addProperty("status", "1");
		r.add("user", u.writerRow());
		r.add("target", obj("nickname", other == null ? "" : other.nickname));
		return r;
	}

	public synchronized Settings settings(User u) {
		return settings.computeIfAbsent(u.userId, k -> new Settings());
	}

	// ---------------------------------------------------------------- wallet

	private Reply latestPayNo(Req req, User me) {
		String no = thirdPayNo.get(me.userId);
		return Reply.json(no == null ? Reply.okRows() : Reply.okRows(obj("thirdpayno", no)));
	}

	private Reply payPwdBind(Req req, User me) {
		if (me.payPassword != null) {
			return Reply.json(Reply.fail("已设置支付密码"));
		}
		String pwd = rsa(req, "payPassword");
		if (pwd == null || pwd.isEmpty()) {
			return Reply.json(Reply.fail("支付密码错误"));
		}
		me.payPassword = pwd;
		return Reply.json(Reply.ok());
	}

	private Reply payPwdUpdate(Req req, User me) {
		String old = rsa(req, "oldPayPassword"), pwd = rsa(req, "newPayPassword");
		if (me.payPassword == null || !me.payPassword.equals(old)) {
			return Reply.json(Reply.fail("原支付密码错误"));
		}
		if (pwd == null || pwd.isEmpty()) {
			return Reply.json(Reply.fail("新密码错误"));
		}
		me.payPassword = pwd;
		return Reply.json(Reply.ok());
	}

	private Reply withdraw(Req req, User me) {
		double money;
		try {
			money = Double.parseDouble(req.param("money", ""));
		} catch (NumberFormatException e) {
			return Reply.json(Reply.fail("提现金额错误"));
		}
		if (me.payPassword == null) {
			return Reply.json(Reply.fail("请先设置支付密码"));
		}
		if (!me.payPassword.equals(rsa(req, "payPassword"))) {
			return Reply.json(Reply.fail("支付密码错误"));
		}
		if (money <= 0) {
			return Reply.json(Reply.fail("提现金额错误"));
		}
		if (money > me.balance) {
			return Reply.json(Reply.fail("余额不足"));
		}
		me.balance -= money;
		thirdPayNo.put(me.userId, req.param("payno", ""));
		JsonObject w = new JsonObject();
		w.addProperty("money", money(money));
		w.addProperty("status", "0");
		w.addProperty("applyTime", Reply.now());
		w.addProperty("payno", req.param("payno", ""));
		w.addProperty("realName", req.param("realName", ""));
		list(withdrawals, me).add(w);
		record(me, "1", money, null).add("status", w.get("status"));
		return Reply.json(Reply.ok("提现申请已提交"));
	}

	private Reply consumeRecords(Req req, User me) {
		List<JsonObject> all = new ArrayList<JsonObject>(list(ledger, me));
		YokaApi yoka = YokaApi.of(store);
		if (yoka != null) {
			for (YokaApi.Order o : yoka.orders()) {
				if (o.consumerId.equals(me.userId) && !"0".equals(o.status)) {
					all.add(ledgerRow(me, "2", o.payTime, o.fee, store.userById(o.yokaerId)));
				}
			}
		}
		CommunityApi community = CommunityApi.of(store);
		if (community != null) {
			all.addAll(community.tipRecords(me));
		}
		all.sort((x, y) -> x.get("time").getAsString().compareTo(y.get("time").getAsString()));
		return Reply.json(page(all, req));
	}

	private Reply rechargeRecords(Req req, User me) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject r : recharges.values()) {
			if (me.userId.equals(r.get("userId").getAsString())) {
				all.add(r);
			}
		}
		return Reply.json(page(all, req));
	}

	private Reply recharge(Req req, User me) {
		double amount;
		try {
			amount = Double.parseDouble(req.param("amount", ""));
		} catch (NumberFormatException e) {
			return Reply.json(Reply.fail("充值金额错误"));
		}
		if (amount <= 0) {
			return Reply.json(Reply.fail("充值金额错误"));
		}
		String tradeNo = "R" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (nextNo++);
		JsonObject r = new JsonObject();
		r.addProperty("userId", me.userId);
		r.addProperty("money", money(amount));
		r.addProperty("status", "0");
		r.addProperty("time", Reply.now());
		recharges.put(tradeNo, r);
		return Reply.json(Reply.okRows(obj("tradeNo", tradeNo)));
	}

	/**
	 * The payment provider's notice that a recharge was paid: credits the wallet once. No HTTP path
	 * leads here (the billing stand-in never pays); tests call it.
	 */
	public synchronized boolean payRecharge(String tradeNo) {
		JsonObject r = recharges.get(tradeNo);
		if (r == null || !"0".equals(r.get("status").getAsString())) {
			return false;
		}
		r.addProperty("status", "1");
		store.userById(r.get("userId").getAsString()).balance += r.get("money").getAsDouble();
		return true;
	}

	/** Trade numbers of the recharges waiting for payment, oldest first. */
	public synchronized List<String> pendingRecharges() {
		List<String> l = new ArrayList<String>();
		for (Map.Entry<String, JsonObject> e : recharges.entrySet()) {
			if ("0".equals(e.getValue().get("status").getAsString())) {
				l.add(e.getKey());
			}
		}
		return l;
	}

	// ---------------------------------------------------------------- orders

	public synchronized OrderState state(String orderNo) {
		return states.computeIfAbsent(orderNo, k -> new OrderState());
	}

	private JsonObject orderRow(YokaApi yoka, YokaApi.Order o) {
		JsonObject row = yoka.orderRow(o);
		OrderState st = state(o.no);
		row.addProperty("unusual", st.unusual);
		row.addProperty("dispute", st.dispute);
		row.addProperty("appraise", st.appraise);
		row.addProperty("sendTime", st.sendTime);
		row.addProperty("completeTime", st.completeTime);
		if (st.appraiseData != null) {
			row.add("appraiseData", st.appraiseData.deepCopy());
		}
		return row;
	}

	/** The state the app sees, as a full order row (tests read it). */
	public synchronized JsonObject orderRow(String orderNo) {
		YokaApi yoka = YokaApi.of(store);
		return orderRow(yoka, yoka.order(orderNo));
	}

	private static boolean done(YokaApi.Order o) {
		return "3".equals(o.status) || "2".equals(o.status) || "30".equals(o.status) || "31".equals(o.status);
	}

	private Reply orders(Req req, User me, boolean consumer) {
		YokaApi yoka = YokaApi.of(store);
		int type = req.intParam("type", 1);
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (YokaApi.Order o : yoka.orders()) {
			boolean tab;
			if (consumer) {
				tab = o.consumerId.equals(me.userId) && (type == 2) == done(o);
			} else {
				boolean untreated = "10".equals(o.status) || ("11".equals(o.status) && "1".equals(state(o.no).unusual));
				tab = o.yokaerId.equals(me.userId) && !"0".equals(o.status)
						&& (type == 3 ? done(o) : !done(o) && (type == 1) == untreated);
			}
			if (tab) {
				all.add(orderRow(yoka, o));
			}
		}
		return Reply.json(page(all, req));
	}

	/** The order of the request when me is on the given side (consumer or yoka), else null. */
	private YokaApi.Order mine(Req req, User me, boolean consumer) {
		YokaApi.Order o = YokaApi.of(store).order(req.param("orderNo", ""));
		if (o == null || !me.userId.equals(consumer ? o.consumerId : o.yokaerId)) {
			return null;
		}
		return o;
	}

	private static Reply refused() {
		return Reply.json(Reply.fail("订单状态错误"));
	}

	private void refund(YokaApi.Order o) {
		User c = store.userById(o.consumerId);
		c.balance += o.fee;
		o.status = "30";
		state(o.no).unusual = "2";
		record(c, "3", o.fee, store.userById(o.yokaerId));
	}

	private Reply accept(Req req, User me) {
		YokaApi.Order o = mine(req, me, false);
		if (o == null || !"10".equals(o.status)) {
			return refused();
		}
		o.status = "11";
		state(o.no).sendTime = Reply.now();
		return Reply.json(Reply.ok());
	}

	private Reply reject(Req req, User me) {
		YokaApi.Order o = mine(req, me, false);
		if (o == null || !"10".equals(o.status)) {
			return refused();
		}
		refund(o);
		return Reply.json(Reply.ok());
	}

	private Reply cancel(Req req, User me) {
		YokaApi.Order o = mine(req, me, true);
		if (o == null) {
			return refused();
		}
		OrderState st = state(o.no);
		if ("0".equals(o.status)) {
			o.status = "30";
		} else if ("10".equals(o.status)) {
			refund(o);
		} else if ("11".equals(o.status) && "0".equals(st.unusual)) {
			st.unusual = "1";
		} else {
			return refused();
		}
		return Reply.json(Reply.ok());
	}

	private Reply agreeCancel(Req req, User me) {
		YokaApi.Order o = mine(req, me, false);
		if (o == null || !"11".equals(o.status) || !"1".equals(state(o.no).unusual)) {
			return refused();
		}
		refund(o);
		return Reply.json(Reply.ok());
	}

	private Reply disagreeCancel(Req req, User me) {
		YokaApi.Order o = mine(req, me, false);
		if (o == null || !"11".equals(o.status) || !"1".equals(state(o.no).unusual)) {
			return refused();
		}
		state(o.no).unusual = "3";
		return Reply.json(Reply.ok());
	}

	private Reply confirm(Req req, User me) {
		YokaApi.Order o = mine(req, me, true);
		if (o == null || !"11".equals(o.status)) {
			return refused();
		}
		if (me.payPassword == null || !me.payPassword.equals(rsa(req, "payPassword"))) {
			return Reply.json(Reply.fail("支付密码错误"));
		}
		User y = store.userById(o.yokaerId);
		y.balance += o.fee;
		record(y, "5", o.fee, me);
		state(o.no).completeTime = Reply.now();
		// The status last: a client that sees the order done sees the yoka paid.
		o.status = "3";
		return Reply.json(Reply.ok());
	}

	private Reply dispute(Req req, User me) {
		YokaApi.Order o = mine(req, me, true);
		OrderState st = o == null ? null : state(o.no);
		if (o == null || "0".equals(o.status) || "30".equals(o.status) || st.disputeRow != null) {
			return refused();
		}
		JsonObject d = new JsonObject();
		d.addProperty("status", "0");
		for (String k : new String[] { "linkman", "tel", "reason", "des" }) {
			d.addProperty(k, req.param(k, ""));
		}
		JsonArray pics = new JsonArray();
		List<Req.Upload> ups = req.files.get("pic");
		if (ups != null) {
			for (Req.Upload u : ups) {
				pics.add(store.putFile("dispute", u.filename, u.data));
			}
		}
		d.add("picUrls", pics);
		st.disputeRow = d;
		st.dispute = "1";
		return Reply.json(Reply.ok());
	}

	private Reply disputes(Req req, User me) {
		YokaApi.Order o = YokaApi.of(store).order(req.param("orderNo", ""));
		JsonObject d = o == null ? null : state(o.no).disputeRow;
		return Reply.json(d == null ? Reply.okRows() : Reply.okRows(d.deepCopy()));
	}

	private Reply appraise(Req req, User me) {
		YokaApi.Order o = mine(req, me, true);
		OrderState st = o == null ? null : state(o.no);
		if (o == null || !("3".equals(o.status) || "2".equals(o.status)) || !"0".equals(st.appraise)) {
			return refused();
		}
		String content = req.param("content", "");
		st.appraise = "1";
		JsonObject a = new JsonObject();
		a.addProperty("content", content);
		a.addProperty("writeTime", Reply.now());
		a.addProperty("score", req.param("score", ""));
		st.appraiseData = a;
		YokaApi.of(store).addAppraise(o.yokaerId, me, content, req.intParam("score", 0));
		return Reply.json(Reply.ok());
	}

	// ---------------------------------------------------------------- profile

	private Reply rewarders(Req req, User me) {
		CommunityApi c = CommunityApi.of(store);
		List<JsonObject> all = c == null ? new ArrayList<JsonObject>() : c.tipsTo(me);
		return Reply.json(page(all, req));
	}

	private Reply basicInfoEdit(Req req, User me) {
		if (req.params.containsKey("nickname")) {
			me.nickname = req.param("nickname");
		}
		if (req.params.containsKey("gender")) {
			me.gender = req.intParam("gender", me.gender);
		}
		if (req.params.containsKey("birthday")) {
			me.birthday = req.param("birthday");
		}
		if (req.params.containsKey("cityId")) {
			me.cityId = req.param("cityId");
		}
		if (req.params.containsKey("cityname")) {
			me.cityName = req.param("cityname");
		}
		if (req.params.containsKey("des")) {
			me.des = req.param("des");
		}
		Req.Upload pic = req.file("pic");
		if (pic != null) {
			me.figureUrl = store.putFile("figure", pic.filename, pic.data);
		}
		return Reply.json(Reply.okRows(obj("figureUrl", me.figureUrl)));
	}

	private Reply picUpload(Req req, User me) {
		Req.Upload pic = req.file("pic");
		if (pic == null) {
			return Reply.json(Reply.fail("没有图片"));
		}
		JsonObject p = new JsonObject();
		p.addProperty("photoId", String.valueOf(nextNo++));
		p.addProperty("picPos", req.param("pos", "0"));
		p.addProperty("ownerId", me.userId);
		p.addProperty("picUrl", store.putFile("photo", pic.filename, pic.data));
		me.photoWall.add(p);
		return Reply.json(Reply.okRows(p.deepCopy()));
	}

	private Reply picRemove(Req req, User me) {
		String id = req.param("photoId", "");
		for (int i = 0; i < me.photoWall.size(); i++) {
			if (id.equals(me.photoWall.get(i).getAsJsonObject().get("photoId").getAsString())) {
				me.photoWall.remove(i);
				return Reply.json(Reply.ok());
			}
		}
		return Reply.json(Reply.fail("照片不存在"));
	}

	private Reply gameFollow(Req req, User me) {
		JsonArray ids = new JsonArray();
		JsonArray games = new JsonArray();
		for (String id : req.param("gameId", "").split(",")) {
			if (!id.trim().isEmpty()) {
				ids.add(id.trim());
				JsonObject g = new JsonObject();
				g.addProperty("gameId", id.trim());
				games.add(g);
			}
		}
		me.games = games;
		JsonObject row = new JsonObject();
		row.add("gameId", ids);
		return Reply.json(Reply.okRows(row));
	}

	// ---------------------------------------------------------------- settings

	private Reply settingChange(Req req, User me) {
		Settings st = settings(me);
		if (req.params.containsKey("infest")) {
			st.infest = "1".equals(req.param("infest"));
		}
		if (req.params.containsKey("msg")) {
			st.msg = "1".equals(req.param("msg"));
		}
		if (req.params.containsKey("voice")) {
			st.voice = "1".equals(req.param("voice"));
		}
		if (req.params.containsKey("shock")) {
			st.shock = "1".equals(req.param("shock"));
		}
		JsonObject row = new JsonObject();
		row.addProperty("infest", st.infest);
		row.addProperty("msg", st.msg);
		row.addProperty("voice", st.voice);
		row.addProperty("shock", st.shock);
		// SystemConfigActivity's codes: 0 all allow, 1 nobody, 2 friends only.
		row.addProperty("hide", st.hide == 1 ? 0 : st.hide == 3 ? 1 : 2);
		return Reply.json(Reply.okRows(row));
	}

	private Reply privacy(Req req, User me) {
		int hide = req.intParam("hide", 0);
		if (hide < 1 || hide > 3) {
			return Reply.json(Reply.fail("参数错误"));
		}
		settings(me).hide = hide;
		return Reply.json(Reply.ok());
	}

	private Reply blackList(Req req, User me) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (String id : me.blackList) {
			User u = store.userById(id);
			if (u != null) {
				JsonObject r = u.writerRow();
				r.addProperty("gender", String.valueOf(u.gender));
				r.addProperty("age", u.ageText());
				all.add(r);
			}
		}
		return Reply.json(page(all, req));
	}

	private Reply blackListRemove(Req req, User me) {
		if (!me.blackList.remove(req.param("targetId", ""))) {
			return Reply.json(Reply.fail("不在黑名单中"));
		}
		return Reply.json(Reply.ok());
	}

	private Reply updateBindTel(Req req, User me) {
		String tel = Store.normalizeTel(req.param("newTel", ""));
		if (!me.password.equals(rsa(req, "password"))) {
			return Reply.json(Reply.fail("密码错误"));
		}
		if (!store.captchaMatches(req.param("captchaKey", ""), tel, req.param("telCaptcha1", ""))) {
			return Reply.json(Reply.fail("验证码错误"));
		}
		if (store.userByTel(tel) != null) {
			return Reply.json(Reply.fail("该手机号已被使用"));
		}
		store.changeTel(me, tel);
		return Reply.json(Reply.ok());
	}

	private Reply updateLoginPwd(Req req, User me) {
		String old = rsa(req, "oldpassword"), pwd = rsa(req, "newpassword");
		if (!me.password.equals(old)) {
			return Reply.json(Reply.fail("原密码错误"));
		}
		if (pwd == null || pwd.isEmpty()) {
			return Reply.json(Reply.fail("新密码错误"));
		}
		me.password = pwd;
		return Reply.json(Reply.ok());
	}
}
