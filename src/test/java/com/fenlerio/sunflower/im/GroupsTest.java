/*
 * Exercises group screens: parsing group and game JSON, the nearby group list and its game filter,
 * creating a group, joining through the creator's approval, leaving, editing, disbanding and
 * member lists. Groups are created in the server store through groups(), and membership or
 * existence is checked there after each UI action. GroupDetailActivity's two popup buttons are
 * clicked through reflection, so their meaning depends on who is signed in. The test switches
 * between the two users with loginAs.
 */
package com.fenlerio.sunflower.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.im.activity.ApprovalActivity;
import com.fenlerio.sunflower.im.activity.GroupCreateActivity;
import com.fenlerio.sunflower.im.activity.GroupDetailActivity;
import com.fenlerio.sunflower.im.activity.GroupFilterActivity;
import com.fenlerio.sunflower.im.activity.NearbyGroupListActivity;
import com.fenlerio.sunflower.im.entity.Group;
import com.fenlerio.sunflower.net.JsonUtil;
import com.fenlerio.sunflower.preference.SharePreferenceUtil;
import com.fenlerio.sunflower.personCenter.activity.JoinedGroupActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** Jobs I8-I13 (I11: join, leave, edit, disband) and the rules: a join request waits for the creator, only the creator disbands. */
public class GroupsTest extends ImTestBase {

	private static GroupDetailActivity openGroup(String fgId, String name) {
		Intent intent = new Intent().putExtra(GroupDetailActivity.ID_GroupDetail, fgId);
		GroupDetailActivity detail = start(GroupDetailActivity.class, intent);
		// Waits until the group's name is shown, so the detail has loaded before any action.
		idleUntil(() -> findText(detail.getWindow().getDecorView(), name) != null);
		return detail;
	}

	/** Clicks button_1 or button_2 of the group's action popup. */
	private static void clickAction(GroupDetailActivity detail, String button) throws Exception {
		// Reads the private view field by name. A renamed field makes getDeclaredField throw
		// NoSuchFieldException.
		java.lang.reflect.Field f = GroupDetailActivity.class.getDeclaredField(button);
		f.setAccessible(true);
		assertTrue(((View) f.get(detail)).performClick());
	}

	@Test
	public void aGroupKeepsItsPositionAndAGameItsOwnIconPath() throws Exception {
		// The owner and realms are empty, and only the position matters. The game icon path gets
		// the stored server address prefixed: "/game/lol.jpg" becomes ip + ":" + port +
		// "/game/lol.jpg".
		Group g = JsonUtil.JsonToGroup(new JSONObject("{\"lng\":116.404,\"lat\":39.915,\"owner\":{},\"realms\":[]}"));
		assertEquals(116.404, g.getLng(), 1e-9);
		assertEquals(39.915, g.getLat(), 1e-9);
		String icon = JsonUtil.JsonToGame(new JSONArray("[{\"gameId\":\"1\",\"gameIcon\":\"/game/lol.jpg\"}]")).get(0).getGameIcon();
		SharePreferenceUtil prefs = SharePreferenceUtil.getInstance();
		assertEquals(prefs.getIp() + ":" + prefs.getPort() + "/game/lol.jpg", icon);
	}

	@Test
	public void nearbyGroupsAreListedAndOpen() throws Exception {
		// Placed at the app's own coordinates so that the group counts as nearby.
		String fgId = groups().createGroup(other, "附近开黑群", "1", SunflowerApp.getLng(), SunflowerApp.getLat());
		NearbyGroupListActivity list = start(NearbyGroupListActivity.class, null);
		clickRow(list, "附近开黑群");
		assertEquals(fgId, waitStarted(list).getStringExtra(GroupDetailActivity.ID_GroupDetail));
	}

	/** I10: 筛选 lists the games; picking one narrows the nearby groups to that game. */
	@Test
	public void theGameFilterNarrowsNearbyGroups() throws Exception {
		groups().createGroup(other, "英雄联盟群", "1", SunflowerApp.getLng(), SunflowerApp.getLat());
		groups().createGroup(other, "魔兽副本群", "3", SunflowerApp.getLng(), SunflowerApp.getLat());
		NearbyGroupListActivity list = start(NearbyGroupListActivity.class, null);
		View root = list.getWindow().getDecorView();
		idleUntil(() -> findText(root, "英雄联盟群") != null && findText(root, "魔兽副本群") != null);
		list.findViewById(R.id.default_right_text).performClick();
		Intent asked = waitStarted(list);
		Activity filter = start(GroupFilterActivity.class, asked);
		idleUntil(() -> findText(filter.getWindow().getDecorView(), "WOW") != null);
		View wow = findText(filter.getWindow().getDecorView(), "WOW");
		// The option must be laid out with a real height, not just present in the tree.
		assertTrue(wow.isShown() && wow.getHeight() > 0);
		clickRow(filter, "WOW");
		assertTrue(filter.isFinishing());
		// The filter's result is handed back by hand. After picking WOW, the group created with
		// game "1" must drop out and the one created with "3" must stay.
		shadowOf(list).receiveResult(asked, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		idleUntil(() -> findText(root, "英雄联盟群") == null);
		assertNotNull(findText(root, "魔兽副本群"));
	}

	@Test
	public void aGroupIsCreatedFromTheNearbyList() throws Exception {
		NearbyGroupListActivity list = start(NearbyGroupListActivity.class, null);
		list.findViewById(R.id.tv_mid).performClick();
		Activity create = follow(list);
		((EditText) create.findViewById(R.id.et_groupname)).setText("新建的群");
		((EditText) create.findViewById(R.id.et_groupinfo)).setText("周末一起玩");
		((RadioButton) create.findViewById(R.id.lol)).setChecked(true);
		create.findViewById(R.id.default_right_text).performClick();
		idleUntil(() -> groups().groupNamed("新建的群") != null);
		// The creator becomes a member of the new group.
		assertTrue(groups().isMember(groups().groupNamed("新建的群"), me.userId));
	}

	@Test
	public void aJoinRequestWaitsUntilTheCreatorApproves() throws Exception {
		String fgId = groups().createGroup(other, "周末团", "1", 116.40, 39.91);
		GroupDetailActivity detail = openGroup(fgId, "周末团");
		// For a non-member the first button asks to join. Membership must stay unchanged until the
		// creator agrees.
		clickAction(detail, "button_1");
		idleUntil(() -> latestToast() != null && latestToast().contains("等待群主批准"));
		assertFalse(groups().isMember(fgId, me.userId));

		// the creator gets the request (the join sent cmd groupapplication to them) and agrees
		loginAs(other);
		Map<String, String> attrs = new HashMap<String, String>();
		attrs.put("userId", me.userId);
		attrs.put("nickName", me.nickname);
		attrs.put("avatar", "");
		attrs.put("roomId", fgId);
		attrs.put("teamTitle", "周末团");
		attrs.put("com.fenlerio.sunflower.im.cmd.param.content", "申请加入群 周末团");
		// Delivers the join request to the creator as a command message with these attributes. The
		// creator must then hold exactly one group invite message before the approval screen
		// opens.
		cmdTo(me, other, "groupapplication", attrs);
		idleUntil(() -> SunflowerApp.hxSDKHelper.getInviteGroupMessages().size() == 1);
		Activity approval = start(ApprovalActivity.class, new Intent().putExtra("AcitityTitle", "群组消息"));
		View agree = approval.findViewById(R.id.tv_agree);
		assertNotNull(agree);
		agree.performClick();
		idleUntil(() -> groups().isMember(fgId, me.userId));

		// the member leaves again from the group's page
		loginAs(me);
		GroupDetailActivity mine = openGroup(fgId, "周末团");
		// For a member the same first button leaves the group.
		clickAction(mine, "button_1");
		idleUntil(() -> "退出成功".equals(latestToast()));
		assertFalse(groups().isMember(fgId, me.userId));
	}

	@Test
	public void onlyTheCreatorDisbandsAGroup() throws Exception {
		String fgId = groups().createGroup(other, "解散测试群", "2", 116.40, 39.91);
		GroupDetailActivity notMine = openGroup(fgId, "解散测试群");
		// A non-creator's second button is refused, and the group must still exist.
		clickAction(notMine, "button_2");
		idleUntil(() -> latestToast() != null && latestToast().contains("只有群主"));
		assertTrue(groups().exists(fgId));

		loginAs(other);
		GroupDetailActivity mine = openGroup(fgId, "解散测试群");
		// the creator's first action edits the group
		clickAction(mine, "button_1");
		Intent edit = waitStarted(mine);
		Activity create = start(GroupCreateActivity.class, edit);
		// The edit screen opens with group_type 1. Saving renames the same group id, and the
		// RESULT_OK result must make the detail show the new name.
		assertEquals(1, edit.getIntExtra("group_type", 0));
		((EditText) create.findViewById(R.id.et_groupname)).setText("改名后的群");
		((EditText) create.findViewById(R.id.et_groupinfo)).setText("改过的介绍");
		create.findViewById(R.id.default_right_text).performClick();
		idleUntil(create::isFinishing);
		assertEquals(fgId, groups().groupNamed("改名后的群"));
		shadowOf(mine).receiveResult(edit, Activity.RESULT_OK, shadowOf(create).getResultIntent());
		assertNotNull(findText(mine.getWindow().getDecorView(), "改名后的群"));

		// For the creator, the second button disbands the group.
		clickAction(mine, "button_2");
		idleUntil(() -> !groups().exists(fgId));
	}

	@Test
	public void theMembersOfAGroupAreListed() throws Exception {
		String fgId = groups().createGroup(other, "成员群", "1", 116.40, 39.91);
		groups().addMember(fgId, me);
		GroupDetailActivity detail = openGroup(fgId, "成员群");
		assertTrue(detail.findViewById(R.id.ll_group_member).performClick());
		Activity members = follow(detail);
		// Both the added member and the creator must be listed.
		idleUntil(() -> findText(members.getWindow().getDecorView(), me.nickname) != null);
		assertNotNull(findText(members.getWindow().getDecorView(), other.nickname));
	}

	@Test
	public void aUsersJoinedGroupsAreListed() throws Exception {
		String fgId = groups().createGroup(other, "他的群", "1", 116.40, 39.91);
		// The group was created by the other user, so it is expected in that user's joined-groups
		// list.
		Activity joined = start(JoinedGroupActivity.class, new Intent().putExtra("userId", other.userId));
		clickRow(joined, "他的群");
		assertEquals(fgId, waitStarted(joined).getStringExtra(GroupDetailActivity.ID_GroupDetail));
	}
}
