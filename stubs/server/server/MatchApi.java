package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Match search (jobs M1-M9): team rooms, quick match, match history, friends by realm, bound game
 * characters and the game characters' own data (WOW, DOTA2: data/match.json).
 * <pre>
 * GET  /match/room/random      realmId, range (m)  -> rows[room]: an open room of the realm near the caller | 606 none yet
 * POST /match/room/create      realmId,title,teamsize,lng,lat,memberId -> rows[room], the caller its captain
 * POST /match/room/enter       roomId[,captainId]  -> rows[room] | 602 full | 603 no such room
 * POST /match/room/ready                           -> rows[{status}] (the caller's ready state toggles)
 * POST /match/room/start                           -> rows[room] (captain only; the room becomes history)
 * POST /match/room/leave       roomId              -> ok | 603 not in a room (a leaving captain closes the room)
 * GET  /match/room/my_room                         -> rows[room] | 603 not in a room
 * GET  /match/hist             p                   -> rows[{roomId,title,gameId,teamsize,createTime,captain}] (20 a page)
 * GET  /match/hist_detail      roomId              -> rows[{captain,title,gameId,teamsize,createTime,members}]
 * GET  /users/me/friends_with_realm realmId        -> rows of friends (mutual follows) with a character in the realm
 * POST /users/me/bind_game_character gameId,realmLocaleId,realmId,charaName,charaIcon,charaLevel,charaFighting,charaNo
 *                                                  -> rows[chara] | 210 already bound
 * ANY  /game/chara/info/wow␠   realmName,charaName -> the character's fields at the top level | 1 no such character
 * GET  /game/chara/info/dota2  charaNo             -> rows[character] (empty rows when unknown)
 * </pre>
 * Refusals while the caller is already in a room (random, create, enter): 601 member, 604 captain,
 * 605 member who is ready.
 */
public class MatchApi {

	/** A player in a room. */
	public static class Player {
		public final String userId;
		public int team = 1;
		public int pos;
		public boolean captain;
		/** 0 not ready, 1 ready. */
		public int status;

		public Player(String userId) {
			this.userId = userId;
		}
	}

	/** A team room; once started it is kept as history. */
	public static class Room {
		public String roomId, captainId, chatgroupId, gameId, localeId, realmId, title, createTime;
		public int teamsize;
		public Double lng, lat;
		public boolean started;
		public final List<Player> players = new ArrayList<Player>();

		public Player player(String userId) {
			for (Player p : players) {
				if (p.userId.equals(userId)) {
					return p;
				}
			}
			return null;
		}
	}

	private static final int HIST_PAGE = 20;

	private final Store store;
	private final Map<String, Room> rooms = new LinkedHashMap<String, Room>();
	private long nextRoomId = 1;
	private long nextCharaId = 1;

	public MatchApi(Store store) {
		this.store = store;
		store.addArea(this);
	}

	/** The match area of a running server's store (tests use it). */
	public static MatchApi of(Store store) {
		return store.area(MatchApi.class);
	}

	public void install(StubServer server) {
		server.route("/match/room/random", s(notInRoom(this::random)));
		server.route("/match/room/create", s(notInRoom(this::create)));
		server.route("/match/room/enter", s(notInRoom(this::enter)));
		server.route("/match/room/ready", s(inRoom(this::ready)));
		server.route("/match/room/start", s(inRoom(this::start)));
		server.route("/match/room/leave", s(inRoom(this::leave)));
		server.route("/match/room/my_room", s(inRoom((req, me, r) -> roomReply(r))));
		server.route("/match/hist", s(this::hist));
		server.route("/match/hist_detail", s(this::histDetail));
		server.route("/users/me/friends_with_realm", s(this::friendsWithRealm));
		server.route("/users/me/bind_game_character", s(this::bind));
		server.route("/game/chara/info/wow ", this::wow);
		server.route("/game/chara/info/dota2", this::dota2);
	}

	private Route s(Route.Signed handler) {
		return Route.signedIn(store, this, handler);
	}

	interface RoomRoute {
		Reply handle(Req req, User me, Room r);
	}

	/** Runs the handler with the open room the user is in; 603 when they are in none. */
	private Route.Signed inRoom(RoomRoute handler) {
		return (req, me) -> {
			Room r = roomOf(me.userId);
			return r == null ? Reply.json(Reply.fail("603", "你不在房间中")) : handler.handle(req, me, r);
		};
	}

	/** Runs the handler for a user in no room; the refusal for one who is in a room already. */
	private Route.Signed notInRoom(Route.Signed handler) {
		return (req, me) -> {
			JsonObject refusal = inRoomRefusal(me.userId);
			return refusal != null ? Reply.json(refusal) : handler.handle(req, me);
		};
	}

	private Reply roomReply(Room r) {
		return Reply.json(Reply.okRows(roomRow(r)));
	}

	// ---------------------------------------------------------------- rooms

	/** The open (not started) room the user is in, or null. */
	public synchronized Room roomOf(String userId) {
		for (Room r : rooms.values()) {
			if (!r.started && r.player(userId) != null) {
				return r;
			}
		}
		return null;
	}

	public synchronized Room room(String roomId) {
		return roomId == null ? null : rooms.get(roomId);
	}

	/** The refusal for a user who is already in a room, or null when they are in none. */
	private JsonObject inRoomRefusal(String userId) {
		Room r = roomOf(userId);
		if (r == null) {
			return null;
		}
		Player p = r.player(userId);
		if (p.captain) {
			return Reply.fail("604", "你已创建了房间");
		}
		return p.status == 1 ? Reply.fail("605", "你已在房间中准备") : Reply.fail("601", "你已在房间中");
	}

	private Reply random(Req req, User me) {
		String realmId = req.param("realmId", "");
		double range = req.intParam("range", 8000);
		Room best = null;
		double bestDistance = Double.MAX_VALUE;
		for (Room r : rooms.values()) {
			if (r.started || !r.realmId.equals(realmId) || r.players.size() >= r.teamsize) {
				continue;
			}
			double d = metres(me.lat, me.lng, r.lat, r.lng);
			if (d <= range && d < bestDistance) {
				best = r;
				bestDistance = d;
			}
		}
		if (best == null) {
			return Reply.json(Reply.fail("606", "暂无合适的房间"));
		}
		return roomReply(best);
	}

	private Reply create(Req req, User me) {
		Room r = createRoom(me, req.param("realmId", ""), req.param("title", ""), req.intParam("teamsize", 5));
		if (r == null) {
			return Reply.json(Reply.fail("请选择大区"));
		}
		r.lng = number(req.param("lng"), me.lng);
		r.lat = number(req.param("lat"), me.lat);
		return roomReply(r);
	}

	/** A new room of the realm with the user as its captain, or null when the realm is unknown. */
	public synchronized Room createRoom(User me, String realmId, String title, int teamsize) {
		JsonObject realm = YokaApi.realm(store, realmId);
		if (realm == null) {
			return null;
		}
		Room r = new Room();
		r.roomId = String.valueOf(nextRoomId++);
		r.chatgroupId = "room" + r.roomId;
		r.captainId = me.userId;
		r.gameId = realm.get("gameId").getAsString();
		r.localeId = realm.get("localeId").getAsString();
		r.realmId = realmId;
		r.title = title;
		r.teamsize = teamsize;
		r.createTime = Reply.now();
		Player captain = new Player(me.userId);
		captain.captain = true;
		captain.pos = 1;
		r.players.add(captain);
		rooms.put(r.roomId, r);
		return r;
	}

	private Reply enter(Req req, User me) {
		Room r = room(req.param("roomId"));
		if (r == null || r.started) {
			return Reply.json(Reply.fail("603", "房间不存在"));
		}
		if (r.players.size() >= r.teamsize) {
			return Reply.json(Reply.fail("602", "房间已满"));
		}
		Player p = new Player(me.userId);
		int perTeam = r.teamsize > 5 ? r.teamsize / 2 : r.teamsize;
		int inTeam1 = 0;
		for (Player q : r.players) {
			inTeam1 += q.team == 1 ? 1 : 0;
		}
		p.team = inTeam1 < perTeam ? 1 : 2;
		int pos = 0;
		for (Player q : r.players) {
			pos += q.team == p.team ? 1 : 0;
		}
		p.pos = pos + 1;
		r.players.add(p);
		return roomReply(r);
	}

	private Reply ready(Req req, User me, Room r) {
		Player p = r.player(me.userId);
		p.status = p.status == 1 ? 0 : 1;
		JsonObject row = new JsonObject();
		row.addProperty("status", p.status);
		return Reply.json(Reply.okRows(row));
	}

	private Reply start(Req req, User me, Room r) {
		if (!r.captainId.equals(me.userId)) {
			return Reply.json(Reply.fail("只有队长可以开始"));
		}
		r.started = true;
		return roomReply(r);
	}

	private Reply leave(Req req, User me, Room r) {
		if (r.captainId.equals(me.userId)) {
			rooms.remove(r.roomId);
		} else {
			r.players.remove(r.player(me.userId));
		}
		return Reply.json(Reply.ok("已退出房间"));
	}

	public JsonObject roomRow(Room r) {
		JsonObject row = new JsonObject();
		row.addProperty("roomId", r.roomId);
		row.addProperty("captainId", r.captainId);
		row.addProperty("chatgroupId", r.chatgroupId);
		row.addProperty("gameId", r.gameId);
		row.addProperty("realmLocaleId", r.localeId);
		row.addProperty("realmId", r.realmId);
		row.addProperty("title", r.title);
		row.addProperty("createTime", r.createTime);
		row.addProperty("playernum", r.players.size());
		row.addProperty("teamsize", r.teamsize);
		if (r.lng != null && r.lat != null) {
			row.addProperty("lng", r.lng);
			row.addProperty("lat", r.lat);
		}
		JsonArray players = new JsonArray();
		for (Player p : r.players) {
			User u = store.userById(p.userId);
			JsonObject o = new JsonObject();
			o.addProperty("team", p.team);
			o.addProperty("pos", p.pos);
			o.addProperty("userId", p.userId);
			o.addProperty("nickname", u == null ? "" : u.nickname);
			o.addProperty("figureUrl", u == null ? "" : u.figureUrl);
			o.addProperty("captain", p.captain);
			o.addProperty("status", p.status);
			players.add(o);
		}
		row.add("players", players);
		return row;
	}

	// ---------------------------------------------------------------- history

	private Reply hist(Req req, User me) {
		List<Room> mine = new ArrayList<Room>();
		for (Room r : rooms.values()) {
			if (r.started && r.player(me.userId) != null) {
				mine.add(0, r);
			}
		}
		JsonArray rows = new JsonArray();
		for (Room r : req.page(mine, HIST_PAGE)) {
			JsonObject row = new JsonObject();
			row.addProperty("roomId", r.roomId);
			row.addProperty("title", r.title);
			row.addProperty("gameId", r.gameId);
			row.addProperty("teamsize", String.valueOf(r.teamsize));
			row.addProperty("createTime", r.createTime);
			row.add("captain", userRef(r.captainId));
			rows.add(row);
		}
		return Reply.json(Reply.okRowList(rows));
	}

	private Reply histDetail(Req req, User me) {
		Room r = room(req.param("roomId"));
		if (r == null || !r.started) {
			return Reply.json(Reply.fail("603", "房间不存在"));
		}
		JsonObject row = new JsonObject();
		row.add("captain", userRef(r.captainId));
		row.addProperty("title", r.title);
		row.addProperty("gameId", r.gameId);
		row.addProperty("teamsize", String.valueOf(r.teamsize));
		row.addProperty("createTime", r.createTime);
		JsonArray members = new JsonArray();
		for (Player p : r.players) {
			if (!p.captain) {
				members.add(userRef(p.userId));
			}
		}
		row.add("members", members);
		return Reply.json(Reply.okRows(row));
	}

	private JsonObject userRef(String userId) {
		User u = store.userById(userId);
		JsonObject o = new JsonObject();
		o.addProperty("userId", userId);
		o.addProperty("figureUrl", u == null ? "" : u.figureUrl);
		return o;
	}

	// ---------------------------------------------------------------- friends and characters

	private Reply friendsWithRealm(Req req, User me) {
		String realmId = req.param("realmId", "");
		JsonArray rows = new JsonArray();
		for (User u : store.allUsers()) {
			if (u == me || !me.follows.contains(u.userId) || !u.follows.contains(me.userId)) {
				continue;
			}
			for (JsonElement e : u.gameCharas) {
				JsonObject c = e.getAsJsonObject();
				if (c.has("realmId") && realmId.equals(c.get("realmId").getAsString())) {
					JsonObject row = new JsonObject();
					row.addProperty("userId", u.userId);
					row.addProperty("nickname", u.nickname);
					row.addProperty("gameId", c.get("gameId").getAsString());
					row.addProperty("gameName", c.get("gameName").getAsString());
					row.addProperty("realmLocaleId", c.get("realmLocaleId").getAsString());
					row.addProperty("realmLocaleName", c.get("realmLocaleName").getAsString());
					row.addProperty("realmId", realmId);
					row.addProperty("realmName", c.get("realmName").getAsString());
					row.addProperty("age", u.age());
					row.addProperty("gender", u.gender);
					row.addProperty("figureUrl", u.figureUrl);
					rows.add(row);
					break;
				}
			}
		}
		return Reply.json(Reply.okRowList(rows));
	}

	private Reply bind(Req req, User me) {
		String gameId = req.param("gameId", "");
		String realmId = req.param("realmId", "");
		String name = req.param("charaName", "");
		String no = req.param("charaNo", "");
		if (name.isEmpty() && no.isEmpty()) {
			return Reply.json(Reply.fail("请输入角色名"));
		}
		for (User u : store.allUsers()) {
			for (JsonElement e : u.gameCharas) {
				JsonObject c = e.getAsJsonObject();
				if (gameId.equals(c.get("gameId").getAsString()) && realmId.equals(c.get("realmId").getAsString())
						&& (no.isEmpty() ? name.equals(c.get("charaName").getAsString())
								: no.equals(c.get("charaNo").getAsString()))) {
					return Reply.json(Reply.fail("210", "此账号已被绑定"));
				}
			}
		}
		JsonObject realm = YokaApi.realm(store, realmId);
		JsonObject c = new JsonObject();
		c.addProperty("charaId", String.valueOf(nextCharaId++));
		c.addProperty("charaName", name);
		c.addProperty("charaNo", no);
		c.addProperty("charaIcon", req.param("charaIcon", ""));
		c.addProperty("gameId", gameId);
		c.addProperty("gameName", YokaApi.gameName(store, gameId));
		c.addProperty("realmId", realmId);
		c.addProperty("realmName", realm == null ? "" : realm.get("realmName").getAsString());
		c.addProperty("realmLocaleId", realm == null ? req.param("realmLocaleId", "") : realm.get("localeId").getAsString());
		c.addProperty("realmLocaleName", realm == null ? "" : realm.get("localeName").getAsString());
		c.addProperty("charaLevel", req.intParam("charaLevel", 0));
		c.addProperty("charaFighting", req.intParam("charaFighting", 0));
		me.gameCharas.add(c);
		return Reply.json(Reply.okRows(c.deepCopy()));
	}

	/** The game's own character data: looked up by realm and name (the client may send them encoded twice). */
	private Reply wow(Req req) {
		String realmName = decoded(req.param("realmName", ""));
		String charaName = decoded(req.param("charaName", ""));
		for (JsonElement e : store.dataJson("match.json").getAsJsonArray("wow")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("realmName").getAsString().equals(realmName) && c.get("charaName").getAsString().equals(charaName)) {
				JsonObject json = Reply.ok();
				for (Map.Entry<String, JsonElement> f : c.entrySet()) {
					json.add(f.getKey(), f.getValue().deepCopy());
				}
				return Reply.json(json);
			}
		}
		JsonObject json = Reply.fail("角色不存在");
		json.addProperty("charaName", "");
		return Reply.json(json);
	}

	private Reply dota2(Req req) {
		String no = req.param("charaNo", "");
		JsonArray rows = new JsonArray();
		for (JsonElement e : store.dataJson("match.json").getAsJsonArray("dota2")) {
			if (e.getAsJsonObject().get("charaNo").getAsString().equals(no)) {
				rows.add(e.deepCopy());
			}
		}
		return Reply.json(Reply.okRowList(rows));
	}

	// ---------------------------------------------------------------- helpers

	private static String decoded(String value) {
		try {
			return value.contains("%") ? URLDecoder.decode(value, "UTF-8") : value;
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return value;
		}
	}

	private static Double number(String text, Double def) {
		try {
			double d = Double.parseDouble(text);
			return d == 0 ? def : d;
		} catch (NumberFormatException | NullPointerException e) {
			return def;
		}
	}

	/** Metres between two points; 0 when either is unknown. */
	private static double metres(Double lat1, Double lng1, Double lat2, Double lng2) {
		if (lat1 == null || lng1 == null || lat2 == null || lng2 == null) {
			return 0;
		}
		return 1000 * User.km(lng1, lat1, lng2, lat2);
	}
}
