/*
 * Covers the contacts screen reached from the message tab: followed users and joined groups show,
 * a row opens a chat, and a contact's action sheet messages or unfollows. Follows and group
 * membership are written to the server store before the screen opens. openContacts waits until the
 * followed user's nickname is shown. Other tests clear the signed-in member or end the server
 * sessions to check that the screen still works or still reports a refusal.
 */
package com.fenlerio.sunflower.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.im.activity.ChatActivity;
import com.fenlerio.sunflower.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs I3 (contacts: followed users and joined groups) and I4 (message or unfollow from a contact's action sheet). */
public class ContactsTest extends ImTestBase {

	/** From the message tab's contacts icon to IMActivity, once the followed user shows. */
	private IMActivity openContacts() throws Exception {
		// Done before MainActivity starts, so the first contacts load already includes the
		// followed user.
		me.follows.add(other.userId);
		MainActivity main = start(MainActivity.class, null);
		assertTrue(main.findViewById(R.id.main_tab_message).performClick());
		// iv_detail only appears once the message tab's content is attached.
		idleUntil(() -> main.findViewById(R.id.iv_detail) != null);
		tapShown(main.findViewById(R.id.iv_detail));
		IMActivity contacts = (IMActivity) follow(main);
		idleUntil(() -> findText(contacts.getWindow().getDecorView(), other.nickname) != null);
		return contacts;
	}

	@Test
	public void followedUsersAndJoinedGroupsAreListed() throws Exception {
		// The other user creates the group and "me" is added as a member, so it belongs in the
		// joined-groups tab.
		groups().addMember(groups().createGroup(other, "通讯录群", "1", 116.40, 39.91), me);
		IMActivity contacts = openContacts();
		idleUntil(() -> findText(contacts.getWindow().getDecorView(), "通讯录群") != null);
		// Only the two tabs the screen handles show.
		assertTrue(!contacts.findViewById(R.id.im_tab_message).isShown() && !contacts.findViewById(R.id.im_tab_fans).isShown()
				&& contacts.findViewById(R.id.im_tab_attentions).isShown() && contacts.findViewById(R.id.im_tab_group).isShown());
		clickRow(contacts, other.nickname);
		Intent chat = waitStarted(contacts);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(other.userId, chat.getStringExtra("userId"));
	}

	@Test
	public void aFollowedUserOpensAChatWhileNoMemberIsLoaded() throws Exception {
		IMActivity contacts = openContacts();
		// The member is cleared after the list has loaded, and tapping the row must still start a
		// chat that carries the user's id.
		SunflowerApp.setMember(null);
		clickRow(contacts, other.nickname);
		assertEquals(other.userId, waitStarted(contacts).getStringExtra("userId"));
	}

	@Test
	public void contactsComeBackWhenTheSystemRecreatesThem() throws Exception {
		me.follows.add(other.userId);
		// recreate() destroys the activity and builds it again, and the followed user must show
		// again afterwards.
		IMActivity contacts = Robolectric.buildActivity(IMActivity.class).setup().recreate().get();
		idleUntil(() -> findText(contacts.getWindow().getDecorView(), other.nickname) != null);
	}

	@Test
	public void aRefusedListArrivingAfterTheContactsClosedShowsItsMessage() throws Exception {
		// With no member in memory and every server session for "me" ended, the list request must
		// be refused. The refusal toast must still appear after the screen is destroyed.
		SunflowerApp.setMember(null);
		server.store().endSessions(me);
		// The server answers only once the screen has closed.
		synchronized (server.store()) {
			Robolectric.buildActivity(IMActivity.class).setup().pause().stop().destroy();
		}
		idleUntil(() -> "登录已失效，请重新登录".equals(latestToast()));
	}

	@Test
	public void aContactIsMessagedOrUnfollowedFromItsActionSheet() throws Exception {
		IMActivity contacts = openContacts();
		View row = findText(contacts.getWindow().getDecorView(), other.nickname);
		// Climbs from the nickname text to the first ancestor that holds tv_right, the row's
		// action button.
		while (row.findViewById(R.id.tv_right) == null) {
			row = (View) row.getParent();
		}
		assertTrue(row.findViewById(R.id.tv_right).performClick());
		Activity sheet = follow(contacts);
		assertTrue(sheet.findViewById(R.id.menu_second).performClick());
		Intent chat = waitStarted(sheet);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat intent must carry chatType 1, the user's id and nickname, and the sheet must
		// finish itself.
		assertEquals(1, chat.getIntExtra("chatType", 0));
		assertEquals(other.userId, chat.getStringExtra("userId"));
		assertEquals(other.nickname, chat.getStringExtra("toNickname"));
		assertTrue(sheet.isFinishing());

		// A fresh sheet is opened. Its third row must remove the follow from the server-side user.
		assertTrue(row.findViewById(R.id.tv_right).performClick());
		sheet = follow(contacts);
		assertTrue(sheet.findViewById(R.id.menu_third).performClick());
		idleUntil(() -> !me.follows.contains(other.userId));
	}
}
