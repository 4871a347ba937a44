/*
 * Covers the match-search feature: quick matching, bound game roles, creating, joining, leaving
 * and starting rooms, invitations, and the match history. Each test arranges the server side
 * directly through MatchApi, such as rooms, players and ready states. It then logs in, drives the
 * screens and checks the server's room state or the next Intent an activity started. Other
 * players' actions reach the signed-in user as IM command messages through cmdFrom. The base class
 * keeps the looper moving with animations ended at once and frames paused.
 */
package com.fenlerio.sunflower.searchMatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.im.activity.ApprovalActivity;
import com.fenlerio.sunflower.im.activity.ChatActivity;
import com.fenlerio.sunflower.main.MainActivity;
import com.fenlerio.sunflower.net.JsonUtil;
import com.fenlerio.sunflower.personCenter.activity.BindRolesActivity;
import com.fenlerio.sunflower.personCenter.activity.MatchDetailsActivity;
import com.fenlerio.sunflower.personCenter.activity.MyDetailsActivity;
import com.fenlerio.sunflower.personCenter.activity.MyMatchActivity;
import com.fenlerio.sunflower.searchMatch.activity.CreateRoomActivity;
import com.fenlerio.sunflower.searchMatch.activity.LOLRoleDetailActivity;
import com.fenlerio.sunflower.searchMatch.activity.LOLStateFightingDetailActivity;
import com.fenlerio.sunflower.searchMatch.activity.WOWRoleDetailActivity;
import com.fenlerio.sunflower.searchMatch.activity.MatchActivity;
import com.fenlerio.sunflower.searchMatch.entity.Room;
import com.fenlerio.sunflower.ui.wheel.ChangeGameDialog;
import com.fenlerio.sunflower.ui.wheel.ChangeSimpleDialog;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import server.MatchApi;
import server.Reply;
import server.User;

public class MatchTest extends MatchTestBase {

	/** M2: "开始" on the match tab polls for an open room of the role's realm and enters it. */
	@Test
	public void quickMatchEntersAnOpenRoom() throws Exception {
		User captain = player("13800000101", "队长");
		// createRoom leaves the captain among the room's players, as the count of 2 checked below,
		// after one newcomer has joined, shows.
		MatchApi.Room room = match().createRoom(captain, "1001", "开黑", 2);
		User me = player("13800000102", "路人");
		loginAs(me);
		MainActivity main = openMatchTab();
		// The search button is a custom view that takes touches, not clicks, so it is tapped at
		// its drawn centre.
		tapSearchButton(main);
		Intent next = waitStarted(main);
		assertEquals(MatchActivity.class.getName(), next.getComponent().getClassName());
		// The roles made by player are all in realm 1001, so the only open room of that realm is
		// the one the match must pick.
		MatchApi.Room entered = match().roomOf(me.userId);
		assertEquals("1001", entered.realmId);
		// The Room handed to MatchActivity in the "Room" extra must be the server's room that the
		// user actually joined.
		assertEquals(entered.roomId, ((Room) next.getExtras().get("Room")).getRoomId());
		assertEquals(2, entered.players.size());
	}

	/** M8: a LOL role in the bound-roles list opens its stats, read from the game-stats site. */
	@Test
	public void lolRoleShowsStats() throws Exception {
		// Points the game-stats reads at the test server's port, so the role's level, rank and
		// records come from it.
		System.setProperty("gamestats.site", "http://127.0.0.1:" + server.port());
		User me = registerUser("13800000191", "abc123", "剑豪");
		me.gameCharas.add(role("1", "LOL", "1001", "艾欧尼亚", "疾风剑豪"));
		loginAs(me);
		Activity roles = start(BindRolesActivity.class, null);
		ListView lv = (ListView) roles.findViewById(R.id.bind_roles_list);
		// Clicking needs a row view, so the adapter builds row 0 here without a parent to recycle.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Activity detail = follow(roles);
		assertTrue(detail instanceof LOLRoleDetailActivity);
		idleUntil(() -> "LV30".equals(((TextView) detail.findViewById(R.id.role_level)).getText().toString()));
		idleUntil(() -> "黄金".equals(((TextView) detail.findViewById(R.id.role_rare)).getText().toString()));
		ListView matches = (ListView) detail.findViewById(R.id.fight_record_list);
		// The list fills asynchronously, so clicking waits for its final count of three rows.
		// Position 1 is the row whose click opens a record.
		idleUntil(() -> matches.getAdapter().getCount() == 1 + 2);
		matches.performItemClick(matches.getAdapter().getView(1, null, matches), 1, 0);
		Activity fight = follow(detail);
		assertTrue(fight instanceof LOLStateFightingDetailActivity);
		TextView title = (TextView) fight.findViewById(R.id.default_middle_txt);
		// The title must be visible, not merely set, on the stats screen.
		assertTrue(title.isShown());
		assertEquals("战绩统计", title.getText().toString());
		idleUntil(() -> ((TextView) fight.findViewById(R.id.fight_mode)).getText().toString().startsWith("类型："));
		// Going back has to finish the stats screen at once.
		tapShown(fight.findViewById(R.id.default_goback));
		assertTrue(fight.isFinishing());
	}

	/** M9: a WOW role in the bound-roles list opens its character page. */
	@Test
	public void wowRoleShowsCharacter() throws Exception {
		User me = registerUser("13800000192", "abc123", "猎人");
		me.gameCharas.add(role("3", "WOW", "3001", "安苏", "风行者"));
		loginAs(me);
		Activity roles = start(BindRolesActivity.class, null);
		ListView lv = (ListView) roles.findViewById(R.id.bind_roles_list);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Activity detail = follow(roles);
		assertTrue(detail instanceof WOWRoleDetailActivity);
		idleUntil(() -> "工会：晨曦之光".equals(((TextView) detail.findViewById(R.id.wow_group)).getText().toString()));
	}

	/** M7: "添加" on the bound-roles list; a WOW character checked with the game is bound to the account. */
	@Test
	public void bindWowRole() throws Exception {
		for (User other : server.store().allUsers()) {
			other.gameCharas = new com.google.gson.JsonArray(); // the character may be bound once only
		}
		User me = registerUser("13800000193", "abc123", "新猎人");
		loginAs(me);
		Activity roles = start(BindRolesActivity.class, null);
		// The right-hand text of the roles screen's title bar opens the add-role form.
		roles.findViewById(R.id.default_right_text).performClick();
		Activity add = follow(roles);
		((EditText) add.findViewById(R.id.add_game_name)).setText("风行者");
		// A game picked before its character is looked up leaves 添加 off.
		pickGame(add, "DOTA2");
		assertFalse(add.findViewById(R.id.add_submit).isEnabled());
		pickGame(add, "WOW");
		// The realm dialog opens only once the chosen game's realm list has loaded, so the row is
		// clicked again on each pass until the dialog appears. Its default realm is confirmed.
		idleUntil(() -> {
			add.findViewById(R.id.select_game_server).performClick();
			return org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof ChangeGameDialog;
		});
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_myinfo_sure).performClick();
		// 添加 turns on only after the character has been checked for the chosen game and realm, so
		// the test waits for that before submitting.
		idleUntil(() -> add.findViewById(R.id.add_submit).isEnabled());
		add.findViewById(R.id.add_submit).performClick();
		idleUntil(add::isFinishing);
		// The bound character is read from the server's User: the typed name and the WOW realm
		// 3001.
		assertEquals("风行者", me.gameCharas.get(0).getAsJsonObject().get("charaName").getAsString());
		assertEquals("3001", me.gameCharas.get(0).getAsJsonObject().get("realmId").getAsString());
	}

	/** Picks the game in AddBindedGameRoleActivity's game dialog. */
	private static void pickGame(Activity add, String game) {
		// The game list may still be loading, so the row is clicked on each pass until a showing
		// ChangeSimpleDialog is the latest dialog.
		idleUntil(() -> {
			add.findViewById(R.id.select_game_name).performClick();
			return org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof ChangeSimpleDialog
					&& org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing();
		});
		ChangeSimpleDialog games = (ChangeSimpleDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// The wheel is set by the game's text, not by position, so the test does not depend on the
		// order of the list.
		games.setCurrentString(game);
		games.findViewById(R.id.btn_myinfo_sure).performClick();
	}

	/**
	 * Builds a bound role with only the fields the role lists and detail screens read. The "r" +
	 * name id keeps it apart from the "c" + userId ids that player gives.
	 */
	private static com.google.gson.JsonObject role(String gameId, String gameName, String realmId, String realmName, String name) {
		com.google.gson.JsonObject c = new com.google.gson.JsonObject();
		c.addProperty("charaId", "r" + name);
		c.addProperty("charaName", name);
		c.addProperty("charaIcon", "");
		c.addProperty("gameId", gameId);
		c.addProperty("gameName", gameName);
		c.addProperty("realmId", realmId);
		c.addProperty("realmName", realmName);
		return c;
	}

	/** M1: with no bound role, the role button opens the bound-roles list. */
	@Test
	public void roleButtonWithoutRolesOpensBoundRoles() throws Exception {
		// registerUser, unlike player, binds no role, which is the case under test.
		loginAs(registerUser("13800000111", "abc123", "新人"));
		MainActivity main = openMatchTab();
		// matchView is needed because other tabs of MainActivity also have a default_goback.
		matchView(main, R.id.default_goback).performClick();
		Activity roles = follow(main);
		assertTrue(roles instanceof BindRolesActivity);
		assertEquals("我的游戏角色", ((TextView) roles.findViewById(R.id.default_middle_txt)).getText().toString());
	}

	/** M1: with bound roles, the role button lists them in a popup; a row picks that role. */
	@Test
	public void rolePopupPicksABoundRole() throws Exception {
		User me = player("13800000112", "双号");
		me.gameCharas.add(role("3", "WOW", "3001", "安苏", "风行者"));
		loginAs(me);
		MainActivity main = openMatchTab();
		matchView(main, R.id.default_goback).performClick();
		// The popup is found through the application's shadow, since it is not part of the
		// activity's view tree.
		PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView roles = (ListView) popup.getContentView().findViewById(R.id.lv_roles);
		// The user has two bound roles, the LOL one from player and the WOW one added above. The
		// test waits until the list has laid out three children, and child 1 holds the WOW role.
		idleUntil(() -> roles.getChildCount() == 2 + 1);
		View second = roles.getChildAt(1);
		// A row counts as tappable only once it is shown and laid out with a height.
		assertTrue(second.isShown() && second.getHeight() > 0);
		assertEquals("风行者", ((TextView) second.findViewById(R.id.tv_name)).getText().toString());
		assertTrue(second.performClick());
		assertTrue(!popup.isShowing());
		// Picking a role closes the popup and shows that role's name on the match tab.
		assertEquals("风行者", ((TextView) matchView(main, R.id.tv_name)).getText().toString());
	}

	/** M3: the create icon opens CreateRoomActivity on the role's realm; "创建房间" makes the room. */
	@Test
	public void createRoomOpensItsRoom() throws Exception {
		User me = player("13800000121", "房主");
		loginAs(me);
		MainActivity main = openMatchTab();
		matchView(main, R.id.default_right_img).performClick();
		Activity create = follow(main);
		assertTrue(create instanceof CreateRoomActivity);
		// The realm field is filled from the user's role after a reply, so the title is typed only
		// once it names 艾欧尼亚.
		idleUntil(() -> ((TextView) create.findViewById(R.id.wv_areaserver)).getText().toString().contains("艾欧尼亚"));
		((EditText) create.findViewById(R.id.et_title)).setText("周末开黑");
		create.findViewById(R.id.bt_creatroom).performClick();
		Intent next = waitStarted(create);
		assertEquals(MatchActivity.class.getName(), next.getComponent().getClassName());
		// The server's room must carry the typed title, with the creator as captain.
		MatchApi.Room room = match().roomOf(me.userId);
		assertEquals("周末开黑", room.title);
		assertEquals(me.userId, room.captainId);
	}

	/** M4: the captain sees a member's ready commands, then starts the room, which opens the room chat. */
	@Test
	public void captainStartsWhenMemberReady() throws Exception {
		User captain = player("13800000131", "队长");
		User member = player("13800000132", "队员");
		MatchApi.Room room = match().createRoom(captain, "1001", "五黑", 2);
		MatchApi.Player p = new MatchApi.Player(member.userId);
		// The member takes position 2 in the room.
		p.pos = 2;
		room.players.add(p);
		loginAs(captain);
		MatchActivity screen = start(MatchActivity.class, roomIntent(room, "组队匹配"));
		TextView button = (TextView) screen.findViewById(R.id.default_bottom);
		assertEquals("开始", button.getText().toString());
		// The ready command reaches only the captain's screen, and the start button turns on after
		// it.
		cmdFrom(member, "com.fenlerio.sunflower.im.cmd.prepare", new HashMap<String, String>());
		idleUntil(button::isEnabled);
		// The server's copy of the member is marked ready by hand, because the command above does
		// not change it.
		p.status = 1;
		button.performClick();
		Intent next = waitStarted(screen);
		assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
		// Starting opens the room chat and marks the server's room as started.
		assertTrue(room.started);
	}

	/** M4: a member leaves the room from the room's menu. */
	@Test
	public void memberLeavesFromTheRoomMenu() throws Exception {
		User captain = player("13800000191", "队长");
		User member = player("13800000192", "队员");
		MatchApi.Room room = match().createRoom(captain, "1001", "散伙", 2);
		room.players.add(new MatchApi.Player(member.userId));
		loginAs(member);
		MatchActivity screen = start(MatchActivity.class, roomIntent(room, "组队匹配"));
		View more = screen.findViewById(R.id.tv_more);
		// The menu button is shown only once the room screen has laid itself out, so the click
		// waits for a visible, measured view.
		idleUntil(() -> more.isShown() && more.getHeight() > 0);
		assertTrue(more.performClick());
		// The room menu is a popup, so its button_2 is found through the latest popup window.
		TextView leave = (TextView) shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.button_2);
		idleUntil(() -> leave.isShown() && leave.getHeight() > 0);
		assertEquals("退出房间", leave.getText().toString());
		assertTrue(leave.performClick());
		// Leaving is done once the server no longer lists the member in any room.
		idleUntil(() -> match().roomOf(member.userId) == null);
	}

	/** Rule: a member's ready state toggles on the server with each press. */
	@Test
	public void readyToggles() throws Exception {
		User captain = player("13800000141", "队长");
		User member = player("13800000142", "队员");
		MatchApi.Room room = match().createRoom(captain, "1001", "双排", 2);
		MatchApi.Player p = new MatchApi.Player(member.userId);
		room.players.add(p);
		loginAs(member);
		MatchActivity screen = start(MatchActivity.class, roomIntent(room, "个人匹配"));
		TextView button = (TextView) screen.findViewById(R.id.default_bottom);
		// Each press sends a request, and the button is only checked once it is enabled again, so
		// each of the two states is read after its reply.
		button.performClick();
		idleUntil(() -> p.status == 1 && button.isEnabled());
		assertEquals("取消准备", button.getText().toString());
		button.performClick();
		idleUntil(() -> p.status == 0 && button.isEnabled());
		assertEquals("准备", button.getText().toString());
	}

	/** M5: an invitation command lands in 匹配邀请; accepting it enters the room. */
	@Test
	public void acceptedInvitationEntersRoom() throws Exception {
		User captain = player("13800000151", "队长");
		MatchApi.Room room = match().createRoom(captain, "1001", "来一把", 2);
		User me = player("13800000152", "好友");
		loginAs(me);
		invite(captain, room);
		// The invitation command was handled while the main looper idled inside invite, so the
		// list has it to show.
		ApprovalActivity approval = openInvitations();
		ListView list = (ListView) approval.findViewById(R.id.lv_news_list);
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		approval.findViewById(R.id.tv_agree).performClick();
		Intent next = waitStarted(approval);
		assertEquals(MatchActivity.class.getName(), next.getComponent().getClassName());
		// The exact room object is compared, proving the invitee joined the captain's room and not
		// a new one.
		assertEquals(room, match().roomOf(me.userId));
	}

	/** Rule: a full room refuses a newcomer ("房间已满"). */
	@Test
	public void fullRoomRefused() throws Exception {
		User captain = player("13800000161", "队长");
		MatchApi.Room room = match().createRoom(captain, "1001", "满员", 2);
		// The captain and 先到 make two players in a room created with a last argument of 2, so 后到
		// is the third.
		room.players.add(new MatchApi.Player(player("13800000162", "先到").userId));
		User me = player("13800000163", "后到");
		loginAs(me);
		invite(captain, room);
		ApprovalActivity approval = openInvitations();
		ListView list = (ListView) approval.findViewById(R.id.lv_news_list);
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		approval.findViewById(R.id.tv_agree).performClick();
		idleUntil(() -> "房间已满".equals(latestToast()));
		// The refusal leaves the newcomer outside every room.
		assertEquals(null, match().roomOf(me.userId));
	}

	/** Rule: a user already in a room cannot create a second one. */
	@Test
	public void secondRoomRefused() throws Exception {
		User me = player("13800000171", "忙人");
		MatchApi.Room first = match().createRoom(me, "1001", "第一个", 2);
		loginAs(me);
		MainActivity main = openMatchTab();
		matchView(main, R.id.default_right_img).performClick();
		Activity create = follow(main);
		idleUntil(() -> ((TextView) create.findViewById(R.id.wv_areaserver)).getText().toString().contains("艾欧尼亚"));
		((EditText) create.findViewById(R.id.et_title)).setText("第二个");
		create.findViewById(R.id.bt_creatroom).performClick();
		idleUntil(() -> "创建房间失败".equals(latestToast()));
		// The failed create leaves the user in the first room.
		assertEquals(first, match().roomOf(me.userId));
	}

	/** M6: a started room is listed in my matches; its detail shows the team. */
	@Test
	public void historyListsStartedRoom() throws Exception {
		User captain = player("13800000181", "队长");
		User me = player("13800000182", "队员");
		MatchApi.Room room = match().createRoom(captain, "1001", "昨晚那把", 2);
		room.players.add(new MatchApi.Player(me.userId));
		// Marking the room as started is what puts it in the history list.
		room.started = true;
		loginAs(me);
		MyMatchActivity list = start(MyMatchActivity.class, null);
		ListView lv = (ListView) list.findViewById(R.id.pr_listview);
		idleUntil(() -> lv.getAdapter().getCount() == 1);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Activity detail = follow(list);
		assertTrue(detail instanceof MatchDetailsActivity);
		idleUntil(() -> "昨晚那把".equals(((TextView) detail.findViewById(R.id.tv_team_title)).getText().toString()));
		GridView team = (GridView) detail.findViewById(R.id.gv_friends);
		// The grid holds only the one member, because the captain has an avatar of its own.
		assertEquals(1, team.getAdapter().getCount());
		// Each avatar shows and opens its player's profile.
		View captainAvatar = detail.findViewById(R.id.iv_captain_avatar);
		// Both avatars are clicked only after they have been laid out with a real height.
		idleUntil(() -> team.getChildCount() == 1 && team.getChildAt(0).findViewById(R.id.iv_avatar).getHeight() > 1
				&& captainAvatar.isShown() && captainAvatar.getHeight() > 1);
		assertTrue(captainAvatar.performClick());
		// Each avatar opens MyDetailsActivity with its own player's id in WHOSE_ID: the captain's
		// first, then the member's.
		assertEquals(captain.userId, waitStarted(detail).getStringExtra(MyDetailsActivity.WHOSE_ID));
		assertTrue(team.getChildAt(0).findViewById(R.id.iv_avatar).performClick());
		assertEquals(me.userId, waitStarted(detail).getStringExtra(MyDetailsActivity.WHOSE_ID));
	}

	private static Intent roomIntent(MatchApi.Room room, String matchType) throws Exception {
		// The server's room row goes through Reply.GSON, then org.json, then the app's own
		// JsonUtil parser, so the parcelled Room is the one the app itself would build from that
		// reply.
		Room r = JsonUtil.jsonToRoom(new JSONObject(Reply.GSON.toJson(match().roomRow(room))));
		Intent intent = new Intent();
		// MatchActivity reads the match type from "matchtype", and the tests pass "组队匹配" or
		// "个人匹配".
		intent.putExtra("matchtype", matchType);
		Bundle b = new Bundle();
		b.putParcelable("Room", r);
		intent.putExtras(b);
		return intent;
	}

	private static void invite(User captain, MatchApi.Room room) {
		Map<String, String> attrs = new HashMap<String, String>();
		// The content key carries the text shown in the invitation list, and the other keys name
		// the room and the inviting captain.
		attrs.put("com.fenlerio.sunflower.im.cmd.param.content", "邀请你加入组队匹配");
		attrs.put("roomId", room.roomId);
		attrs.put("userId", captain.userId);
		attrs.put("nickName", captain.nickname);
		attrs.put("avatar", "");
		attrs.put("teamTitle", room.title);
		cmdFrom(captain, "com.fenlerio.sunflower.im.cmd.invite", attrs);
		// The command is handled on the main looper, so it is idled here before the invitations
		// screen opens and reads its list.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static ApprovalActivity openInvitations() {
		Intent intent = new Intent();
		// The screen is opened with the "AcitityTitle" key spelled exactly as here.
		intent.putExtra("AcitityTitle", "匹配邀请");
		return start(ApprovalActivity.class, intent);
	}
}
