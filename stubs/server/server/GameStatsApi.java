package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the third-party game-stats site that net/LOLStringRequestForResponse reads (a LOL
 * player's page, rank tier, match list and match detail), answering on this server's port; the app
 * is sent here by the system property gamestats.site (e.g. http://127.0.0.1:18080). The players are
 * in data/gamestats.json; the pages carry the markup the screens parse.
 * <pre>
 * GET /playerDetail.php                 serverName (realm), playerName -> player page (html)
 * GET /ajaxGetWarzone.php               serverName (zone), playerName  -> {"tier":...}
 * GET /matchList.php                    serverName (zone), playerName, page -> match list items (html, 8 a page)
 * GET /matchList/ajaxMatchDetail2.php   serverName (zone), playerName, matchId -> match detail (html)
 * </pre>
 */
public class GameStatsApi {

	private static final int LIST_PAGE = 8;

	private final Store store;

	public GameStatsApi(Store store) {
		this.store = store;
	}

	public void install(StubServer server) {
		server.route("/playerDetail.php", this::playerDetail);
		server.route("/ajaxGetWarzone.php", this::warzone);
		server.route("/matchList.php", this::matchList);
		server.route("/matchList/ajaxMatchDetail2.php", this::matchDetail);
	}

	private Reply playerDetail(Req req) {
		JsonObject p = player(req, "serverName");
		StringBuilder h = new StringBuilder("<html><body>");
		if (p != null) {
			h.append("<div class=\"intro\"><div class=\"avatar\"><img src=\"").append(s(p, "icon")).append("\"/><em>")
					.append(s(p, "level")).append("</em></div></div>");
			h.append("<div class=\"fighting\"><p>战斗力</p><p><em><span>").append(s(p, "fighting")).append("</span></em></p></div>");
			h.append("<div id=\"com-hero\">");
			for (JsonElement e : p.getAsJsonArray("heroes")) {
				JsonObject hero = e.getAsJsonObject();
				h.append("<img src=\"").append(s(hero, "icon")).append("\" title=\"").append(s(hero, "name")).append(' ')
						.append(s(hero, "played")).append("次\"/>");
			}
			h.append("</div><div class=\"mod-tabs-bd\"><div class=\"mod-tabs-content\"><table>")
					.append("<tr><th>模式</th><th>场次</th><th>胜率</th><th>胜</th><th>负</th></tr>");
			for (JsonElement e : p.getAsJsonArray("modes")) {
				JsonObject m = e.getAsJsonObject();
				h.append("<tr><td>").append(s(m, "mode")).append("</td><td>").append(s(m, "played")).append("</td><td>")
						.append(s(m, "winPercent")).append("</td><td>").append(s(m, "won")).append("</td><td>")
						.append(s(m, "lost")).append("</td></tr>");
			}
			h.append("</table></div></div><div class=\"clearfix\"><div class=\"bd-r\"><table>")
					.append("<tr><th>英雄</th><th>模式</th><th>结果</th><th>时间</th></tr>");
			for (JsonElement e : p.getAsJsonArray("matches")) {
				JsonObject m = e.getAsJsonObject();
				h.append("<tr><td><img src=\"").append(s(m, "heroIcon")).append("\" title=\"").append(s(m, "hero"))
						.append("\"/></td><td>").append(s(m, "mode")).append("</td><td><em>").append(s(m, "result"))
						.append("</em></td><td>").append(s(m, "time")).append("</td></tr>");
			}
			h.append("</table></div></div>");
		}
		return html(h.append("</body></html>").toString());
	}

	private Reply warzone(Req req) {
		JsonObject p = player(req, "zone");
		JsonObject json = new JsonObject();
		json.add("tier", p == null ? com.google.gson.JsonNull.INSTANCE : p.get("tier"));
		return Reply.json(json);
	}

	private Reply matchList(Req req) {
		JsonObject p = player(req, "zone");
		StringBuilder h = new StringBuilder("<ul>");
		if (p != null) {
			JsonArray matches = p.getAsJsonArray("matches");
			int page = Math.max(1, req.intParam("page", 1));
			for (int i = (page - 1) * LIST_PAGE; i < matches.size() && i < page * LIST_PAGE; i++) {
				JsonObject m = matches.get(i).getAsJsonObject();
				h.append("<li id=\"cli").append(s(m, "id")).append("\"><img src=\"").append(s(m, "heroIcon"))
						.append("\" title=\"").append(s(m, "hero")).append("\"/><span class=\"game\">")
						.append(s(m, "mode")).append("</span><em>").append(s(m, "result")).append("</em><p>")
						.append(s(m, "length")).append(";").append(s(m, "time")).append("</p></li>");
			}
		}
		return html(h.append("</ul>").toString());
	}

	private Reply matchDetail(Req req) {
		JsonObject p = player(req, "zone");
		StringBuilder h = new StringBuilder("<html><body>");
		if (p != null) {
			for (JsonElement e : p.getAsJsonArray("matches")) {
				JsonObject m = e.getAsJsonObject();
				if (s(m, "id").equals(req.param("matchId", ""))) {
					h.append("<div class=\"r-top\"><span>类型：").append(s(m, "mode")).append("</span><span>时长：")
							.append(s(m, "length")).append("</span></div>");
					side(h, "zj-table--A", m.getAsJsonArray("win"), "alt");
					side(h, "zj-table--B", m.getAsJsonArray("lose"), "title");
				}
			}
		}
		return html(h.append("</body></html>").toString());
	}

	private static void side(StringBuilder h, String id, JsonArray players, String itemAttr) {
		h.append("<div id=\"").append(id).append("\"><table>");
		for (JsonElement e : players) {
			JsonObject pl = e.getAsJsonObject();
			h.append("<tr><td class=\"col1\"><img src=\"").append(s(pl, "icon")).append("\" data-playerName=\"")
					.append(s(pl, "name")).append("\"/></td><td class=\"col2\">").append(s(pl, "money"))
					.append("</td><td class=\"col3\">").append(s(pl, "data")).append("</td><td class=\"col4\"><ul class=\"chuzhuang\">");
			for (JsonElement item : pl.getAsJsonArray("items")) {
				h.append("<li><img src=\"\" ").append(itemAttr).append("=\"").append(item.getAsString()).append("\"/></li>");
			}
			h.append("</ul></td></tr>");
		}
		h.append("</table></div>");
	}

	/** The player named by playerName on the server named by the param (a realm name or a zone label). */
	private JsonObject player(Req req, String key) {
		String server = req.param("serverName", "");
		String name = req.param("playerName", "");
		for (JsonElement e : store.dataJson("gamestats.json").getAsJsonArray("players")) {
			JsonObject p = e.getAsJsonObject();
			if (s(p, "playerName").equals(name) && s(p, key).equals(server)) {
				return p;
			}
		}
		return null;
	}

	private static String s(JsonObject o, String key) {
		return o.get(key).getAsString();
	}

	private static Reply html(String text) {
		return new Reply(200, "text/html; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8), text);
	}
}
