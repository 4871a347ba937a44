package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Contacts and groups of the messages area (jobs I3-I13).
 * <pre>
 * GET  /users/me/IfollowsUserlist                  -> follows[user] (one-way), friends[user] (both ways)
 * GET  /users/me/myfanslist                        -> rows[user] of the users who follow me
 * POST /users/fgroup/create  fgroupName,groupDes,gameId,address,lng,lat, file groupIcon -> rows[group]
 * POST /users/fgroup/update  fgId,groupName,groupDes,gameId,address, file groupIcon    -> rows[group] (creator only)
 * GET  /users/fgroup/lookup  p,s,lat,lng,range (m) | gameId          -> rows[group + distance km], nearest first
 * POST /users/fgroup/detail  fgId                  -> rows[group + owner, realms, members, join (0 no, 1 applied, 2 member)]
 * POST /users/fgroup/join    fgId                  -> the request waits for the creator; ret 705 when already applied
 * POST /users/fgroup/approve_join fgId,userId,pass (1/0) -> rows[{fgId,userId,pass}] (creator only)
 * GET  /users/fgroup/userjoins [userId]            -> rows[group] the user (default: me) belongs to
 * GET  /users/fgroup/exit    fgId                  (members, not the creator)
 * GET  /users/fgroup/disband fgId                  (creator only)
 * </pre>
 * Follows are User.follows (filled by the community paths); each member's User.fgroups mirrors the
 * groups they belong to (the member row reads it).
 */
public class ImApi {

	static class Grp {
		String id;
		String no;
		String chatgroupId;
		String name;
		String des = "";
		String icon = "";
		String gameId = "0";
		String address = "";
		double lng;
		double lat;
		String creatorId;
		String createTime;
		int maxnum = 50;
		/** Members (the creator first) with their join time. */
		final Map<String, String> members = new LinkedHashMap<String, String>();
		/** Users whose request to join waits for the creator. */
		final Set<String> pending = new LinkedHashSet<String>();
	}

	private final Store store;
	private final Map<String, Grp> groups = new LinkedHashMap<String, Grp>();
	private int nextId = 1;

	public ImApi(Store store) {
		this.store = store;
		store.addArea(this);
	}

	/** The groups of the server with this store (for tests' set-up). */
	public static ImApi of(Store store) {
		return store.area(ImApi.class);
	}

	/** A group created by the user at a place, as /users/fgroup/create makes it; gives its fgId. */
	public synchronized String createGroup(User creator, String name, String gameId, double lng, double lat) {
		Grp g = newGroup(creator, name, gameId, lng, lat);
		mirror(creator.userId);
		return g.id;
	}

	/** Whether the user is a member of the group (false when it is gone). */
	public synchronized boolean isMember(String fgId, String userId) {
		Grp g = groups.get(fgId);
		return g != null && g.members.containsKey(userId);
	}

	public synchronized boolean exists(String fgId) {
		return groups.containsKey(fgId);
	}

	/** The user joins the group as if the creator had approved. */
	public synchronized void addMember(String fgId, User user) {
		groups.get(fgId).members.put(user.userId, Reply.now());
		mirrorMembers(groups.get(fgId));
	}

	/** The rows of the groups whose name holds the keyword (the community search reads them). */
	synchronized List<JsonObject> groupsNamedLike(String keyword) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Grp g : groups.values()) {
			if (g.name.contains(keyword)) {
				rows.add(groupRow(g));
			}
		}
		return rows;
	}

	/** The fgId of the group with the name, or null. */
	public synchronized String groupNamed(String name) {
		for (Grp g : groups.values()) {
			if (g.name.equals(name)) {
				return g.id;
			}
		}
		return null;
	}

	public void install(StubServer server) {
		server.route("/users/me/IfollowsUserlist", s(this::follows));
		server.route("/users/me/myfanslist", s(this::fans));
		String g = "/users/fgroup/";
		server.route(g + "create", s(this::create));
		server.route(g + "update", s(this::update));
		server.route(g + "lookup", s(this::lookup));
		server.route(g + "detail", s(this::detail));
		server.route(g + "join", s(this::join));
		server.route(g + "approve_join", s(this::approve));
		server.route(g + "userjoins", s(this::userJoins));
		server.route(g + "exit", s(this::exit));
		server.route(g + "disband", s(this::disband));
	}

	private Route s(Route.SignedJson handler) {
		return Route.signedInJson(store, this, handler);
	}

	// ---------------------------------------------------------------- contacts

	private JsonObject userRow(User u, User me) {
		JsonObject row = new JsonObject();
		row.addProperty("userId", u.userId);
		row.addProperty("nickname", u.nickname == null ? "" : u.nickname);
		row.addProperty("figureUrl", u.figureUrl);
		row.addProperty("age", u.ageText());
		row.addProperty("gender", String.valueOf(u.gender));
		row.addProperty("longtime", "");
		row.addProperty("distance", me.lng != null && u.lng != null
				? User.kmText(User.km(me.lng, me.lat, u.lng, u.lat)) : "");
		return row;
	}

	private JsonObject follows(Req req, User me) {
		JsonArray follows = new JsonArray();
		JsonArray friends = new JsonArray();
		for (String id : me.follows) {
			User u = store.userById(id);
			if (u != null) {
				(u.follows.contains(me.userId) ? friends : follows).add(userRow(u, me));
			}
		}
		JsonObject json = Reply.ok();
		json.add("follows", follows);
		json.add("friends", friends);
		return json;
	}

	private JsonObject fans(Req req, User me) {
		JsonArray rows = new JsonArray();
		for (User u : store.fansOf(me.userId)) {
			rows.add(userRow(u, me));
		}
		return Reply.okRowList(rows);
	}

	// ---------------------------------------------------------------- groups

	private JsonObject groupRow(Grp g) {
		JsonObject row = new JsonObject();
		row.addProperty("fgId", g.id);
		row.addProperty("groupNo", g.no);
		row.addProperty("chatgroupId", g.chatgroupId);
		row.addProperty("groupName", g.name);
		row.addProperty("groupIcon", g.icon);
		row.addProperty("groupDes", g.des);
		row.addProperty("gameId", g.gameId);
		row.addProperty("gameName", YokaApi.gameName(store, g.gameId));
		row.addProperty("createTime", g.createTime);
		row.addProperty("num", g.members.size());
		row.addProperty("maxnum", g.maxnum);
		row.addProperty("lng", g.lng);
		row.addProperty("lat", g.lat);
		row.addProperty("address", g.address);
		row.addProperty("creatorId", g.creatorId);
		User c = store.userById(g.creatorId);
		row.addProperty("creatorNickname", c == null ? "" : c.nickname);
		JsonObject owner = new JsonObject();
		owner.addProperty("userId", g.creatorId);
		if (c != null) {
			owner.addProperty("nickname", c.nickname);
			owner.addProperty("figureUrl", c.figureUrl);
			owner.addProperty("gender", String.valueOf(c.gender));
			if (c.birthday != null) {
				owner.addProperty("birthday", c.birthday);
			}
		}
		row.add("owner", owner);
		return row;
	}

	/** Rebuilds User.fgroups of a user from the groups they belong to. */
	private void mirror(String userId) {
		User u = store.userById(userId);
		if (u != null) {
			u.fgroups = groupsOf(userId);
		}
	}

	private void mirrorMembers(Grp g) {
		for (String id : g.members.keySet()) {
			mirror(id);
		}
	}

	/** The rows of the groups the user belongs to. */
	private JsonArray groupsOf(String userId) {
		JsonArray rows = new JsonArray();
		for (Grp g : groups.values()) {
			if (g.members.containsKey(userId)) {
				rows.add(groupRow(g));
			}
		}
		return rows;
	}

	private Grp group(Req req) {
		return groups.get(req.param("fgId", ""));
	}

	private String icon(Req req, String old) throws Exception {
		List<Req.Upload> files = req.files.get("groupIcon");
		if (files == null || files.isEmpty()) {
			return old;
		}
		return store.putFile("group", files.get(0).filename, files.get(0).data);
	}

	private JsonObject create(Req req, User me) throws Exception {
		String name = req.param("fgroupName", "").trim();
		if (name.isEmpty()) {
			return Reply.fail("群名称不能为空");
		}
		Grp g = newGroup(me, name, req.param("gameId", "0"), parse(req.param("lng", null), me.lng),
				parse(req.param("lat", null), me.lat));
		g.des = req.param("groupDes", "");
		g.address = req.param("address", "");
		g.icon = icon(req, "");
		mirror(me.userId);
		return Reply.okRows(groupRow(g));
	}

	private Grp newGroup(User creator, String name, String gameId, double lng, double lat) {
		Grp g = new Grp();
		g.id = String.valueOf(nextId++);
		g.no = String.valueOf(600000 + Integer.parseInt(g.id));
		g.chatgroupId = "chatgroup" + g.id;
		g.name = name;
		g.gameId = gameId;
		g.lng = lng;
		g.lat = lat;
		g.creatorId = creator.userId;
		g.createTime = Reply.now();
		g.members.put(creator.userId, g.createTime);
		groups.put(g.id, g);
		return g;
	}

	private static double parse(String text, Double fallback) {
		try {
			return Double.parseDouble(text);
		} catch (Exception e) {
			return fallback == null ? 0 : fallback;
		}
	}

	private JsonObject update(Req req, User me) throws Exception {
		Grp g = group(req);
		if (g == null) {
			return Reply.fail("群不存在");
		}
		if (!g.creatorId.equals(me.userId)) {
			return Reply.fail("只有群主可以修改");
		}
		g.name = req.param("groupName", g.name);
		g.des = req.param("groupDes", g.des);
		g.gameId = req.param("gameId", g.gameId);
		g.address = req.param("address", g.address);
		g.icon = icon(req, g.icon);
		mirrorMembers(g);
		return Reply.okRows(groupRow(g));
	}

	private JsonObject lookup(Req req, User me) {
		double lng = parse(req.param("lng", null), me.lng);
		double lat = parse(req.param("lat", null), me.lat);
		String gameId = req.param("gameId", null);
		double range = parse(req.param("range", null), 8000.0) / 1000;
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (Grp g : groups.values()) {
			double km = User.km(lng, lat, g.lng, g.lat);
			if ((gameId != null && !gameId.equals(g.gameId)) || (gameId == null && km > range)) {
				continue;
			}
			JsonObject row = groupRow(g);
			row.addProperty("distance", User.kmText(km));
			all.add(row);
		}
		all.sort(Comparator.comparingDouble(r -> Double.parseDouble(r.get("distance").getAsString())));
		return Reply.okRowList(req.paged(all, 20));
	}

	private JsonObject detail(Req req, User me) {
		Grp g = group(req);
		if (g == null) {
			return Reply.fail("群不存在");
		}
		JsonObject row = groupRow(g);
		row.addProperty("join", g.members.containsKey(me.userId) ? 2 : g.pending.contains(me.userId) ? 1 : 0);
		row.addProperty("distance", me.lng == null ? "" : User.kmText(User.km(me.lng, me.lat, g.lng, g.lat)));
		row.add("realms", new JsonArray());
		JsonArray members = new JsonArray();
		for (Map.Entry<String, String> m : g.members.entrySet()) {
			User u = store.userById(m.getKey());
			JsonObject mr = new JsonObject();
			mr.addProperty("userId", m.getKey());
			mr.addProperty("nickname", u == null ? "" : u.nickname);
			mr.addProperty("joinTime", m.getValue());
			mr.addProperty("figureUrl", u == null ? "" : u.figureUrl);
			mr.addProperty("gender", u == null ? 0 : u.gender);
			members.add(mr);
		}
		row.add("members", members);
		return Reply.okRows(row);
	}

	private JsonObject join(Req req, User me) {
		Grp g = group(req);
		if (g == null) {
			return Reply.fail("群不存在");
		}
		if (g.members.containsKey(me.userId)) {
			return Reply.fail("你已在群中");
		}
		if (g.members.size() >= g.maxnum) {
			return Reply.fail("群已满");
		}
		if (!g.pending.add(me.userId)) {
			return Reply.fail("705", "已申请，等待群主批准");
		}
		JsonObject row = new JsonObject();
		row.addProperty("fgId", g.id);
		return Reply.okRows(row);
	}

	private JsonObject approve(Req req, User me) {
		Grp g = group(req);
		if (g == null) {
			return Reply.fail("群不存在");
		}
		if (!g.creatorId.equals(me.userId)) {
			return Reply.fail("只有群主可以审批");
		}
		String userId = req.param("userId", "");
		if (!g.pending.remove(userId)) {
			return Reply.fail("没有该用户的申请");
		}
		boolean pass = "1".equals(req.param("pass", "0"));
		if (pass) {
			g.members.put(userId, Reply.now());
			mirrorMembers(g);
		}
		JsonObject row = new JsonObject();
		row.addProperty("fgId", g.id);
		row.addProperty("userId", userId);
		row.addProperty("pass", pass);
		return Reply.okRows(row);
	}

	private JsonObject userJoins(Req req, User me) {
		return Reply.okRowList(groupsOf(req.param("userId", me.userId)));
	}

	private JsonObject exit(Req req, User me) {
		Grp g = group(req);
		if (g == null || !g.members.containsKey(me.userId)) {
			return Reply.fail("你不在该群中");
		}
		if (g.creatorId.equals(me.userId)) {
			return Reply.fail("群主不能退出，请解散群");
		}
		g.members.remove(me.userId);
		mirrorMembers(g);
		mirror(me.userId);
		return Reply.ok();
	}

	private JsonObject disband(Req req, User me) {
		Grp g = group(req);
		if (g == null) {
			return Reply.fail("群不存在");
		}
		if (!g.creatorId.equals(me.userId)) {
			return Reply.fail("只有群主可以解散群");
		}
		groups.remove(g.id);
		mirrorMembers(g);
		return Reply.ok();
	}
}
