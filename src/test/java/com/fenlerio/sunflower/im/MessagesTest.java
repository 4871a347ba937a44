/*
 * Drives the messages tab end to end: each test plants an incoming text or command message through
 * the ImTestBase helpers, which sign in "me" before every test, then opens the tab from
 * MainActivity, clicks the row showing the message or the notice category, and checks the screen
 * or intent that follows. openMessageTab and openNotices are the shared path into the tab, and
 * attrs builds the command attributes from key/value pairs. The deleted-notice test rebuilds the
 * IM helper to prove the deletion reached the database, and the anti-harassment test sends one
 * invitation twice, before and after turning the switch off.
 */
package com.fenlerio.sunflower.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.TextMessageBody;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.community.activity.DynamicDetailActivity;
import com.fenlerio.sunflower.db.DBHelper;
import com.fenlerio.sunflower.im.activity.ChatActivity;
import com.fenlerio.sunflower.im.activity.SystemMessageActivity;
import com.fenlerio.sunflower.main.MainActivity;
import com.fenlerio.sunflower.personCenter.activity.OrderDetail;
import com.fenlerio.sunflower.preference.SunflowerPreference;
import com.fenlerio.sunflower.ui.RefreshAndSwipListView.PullToRefreshSwipeMenuListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** Jobs I1, I2, I5, I6, I7; a deleted notice stays gone; the anti-harassment switch. */
public class MessagesTest extends ImTestBase {

	/**
	 * Attribute key for the displayed text of the order, comment and invite commands; the system
	 * command carries its text under "contentStr" instead.
	 */
	private static final String CONTENT = "com.fenlerio.sunflower.im.cmd.param.content";

	private static MainActivity openMessageTab() {
		MainActivity main = start(MainActivity.class, null);
		// performClick returns true only if the tab has a click listener, so an unwired tab fails
		// here rather than in the wait below.
		assertTrue(main.findViewById(R.id.main_tab_message).performClick());
		// Rows can only be searched once the message list exists, so every caller waits for it
		// first.
		idleUntil(() -> main.findViewById(R.id.messagelistview) != null);
		return main;
	}

	/** Opens the message tab and the notice row of the category. */
	private static Activity openNotices(String category) throws Exception {
		MainActivity main = openMessageTab();
		clickRow(main, category);
		return follow(main);
	}

	/**
	 * Reads the arguments as key, value, key, value: attrs("id", "7", "msgType", "-1") gives
	 * {id=7, msgType=-1}. An odd count makes kv[i + 1] throw ArrayIndexOutOfBoundsException, and a
	 * repeated key keeps its last value.
	 */
	private static Map<String, String> attrs(String... kv) {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	@Test
	public void aMessageShowsInTheTabAndIsAnsweredInTheChat() throws Exception {
		// Sent before the tab opens, so the conversation already exists when the list is built.
		textFrom(other, "你好，一起开黑吗");
		MainActivity main = openMessageTab();
		clickRow(main, "一起开黑");
		// The chat title must then show the sender's nickname, and the typed reply must appear in
		// the chat.
		ChatActivity chat = (ChatActivity) follow(main);
		idleUntil(() -> findText(chat.getWindow().getDecorView(), "一起开黑") != null);
		assertEquals(other.nickname, ((TextView) chat.findViewById(R.id.chat_title)).getText().toString());
		((EditText) chat.findViewById(R.id.chat_input)).setText("好的");
		chat.findViewById(R.id.chat_send).performClick();
		idleUntil(() -> findText(chat.getWindow().getDecorView(), "好的") != null);

		// Signing in as the other user turns the conversations into theirs, keyed by my userId;
		// the last message must be my reply and must carry my nickname in "fromNickname".
		EMChatManager.getInstance().login(other.userId, other.impwd, null);
		EMConversation theirs = EMChatManager.getInstance().getAllConversations().get(me.userId);
		assertEquals("好的", ((TextMessageBody) theirs.getLastMessage().getBody()).getMessage());
		assertEquals(me.nickname, theirs.getLastMessage().getStringAttribute("fromNickname"));
	}

	@Test
	public void anOrderNoticeOpensTheOrder() throws Exception {
		cmdFrom(other, "order", attrs(CONTENT, "你有一个新订单", "fromId", other.userId, "fromName", other.nickname,
				"fromUserUrl", "", "orderId", "NO123", "toUserType", "-1"));
		Activity notices = openNotices("订单消息");
		clickRow(notices, "你有一个新订单");
		// Only the intent is checked: it must name OrderDetail and pass the order number from the
		// command's "orderId" as "OrderNo".
		Intent order = waitStarted(notices);
		assertEquals(OrderDetail.class.getName(), order.getComponent().getClassName());
		assertEquals("NO123", order.getStringExtra("OrderNo"));
	}

	@Test
	public void aCommentNoticeOpensThePost() throws Exception {
		cmdFrom(other, "comment", attrs(CONTENT, "评论了你的动态", "fromId", other.userId, "fromName", other.nickname,
				"fromUserUrl", "", "commentId", "88"));
		Activity notices = openNotices("评论消息");
		clickRow(notices, "评论了你的动态");
		// The command's "commentId" must reach DynamicDetailActivity as "dynamic_id".
		Intent post = waitStarted(notices);
		assertEquals(DynamicDetailActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("88", post.getStringExtra("dynamic_id"));
	}

	@Test
	public void aSystemNoticeShowsAndADeletedOneStaysGoneAfterReload() throws Exception {
		// The system command takes its text from "contentStr", not from CONTENT.
		cmdFrom(other, "system", attrs("contentStr", "你的举报已处理", "id", "7", "msgType", "-1"));
		SystemMessageActivity notices = (SystemMessageActivity) openNotices("系统消息");
		idleUntil(() -> findText(notices.getWindow().getDecorView(), "你的举报已处理") != null);

		// the swipe menu's delete item on the first row
		PullToRefreshSwipeMenuListView list = (PullToRefreshSwipeMenuListView) notices.findViewById(R.id.lv_news_list);
		// The swipe menu is skipped: the list's private menu listener is read by reflection and
		// called for position 0, the only row, as the delete item would. Renaming that field
		// breaks this test.
		java.lang.reflect.Field f = PullToRefreshSwipeMenuListView.class.getDeclaredField("mOnMenuItemClickListener");
		f.setAccessible(true);
		((PullToRefreshSwipeMenuListView.OnMenuItemClickListener) f.get(list)).onMenuItemClick(0, null, 0);
		idleUntil(() -> findText(notices.getWindow().getDecorView(), "你的举报已处理") == null);

		// a fresh start of the app reads the notices from the database again
		DBHelper.setNull();
		// With DBHelper and the IM helper replaced, the new screen can only show what the database
		// holds, so a deletion made only in memory would bring the notice back.
		SunflowerApp.hxSDKHelper = new SunflowerHXSDKHelper();
		SystemMessageActivity again = start(SystemMessageActivity.class, null);
		// Gives the new screen one idle pass; the absence checked next cannot be waited for the
		// way a presence can.
		idleUntil(() -> true);
		assertNull(findText(again.getWindow().getDecorView(), "你的举报已处理"));
	}

	@Test
	public void anInvitationIsDroppedWhileTheAntiHarassmentSwitchIsOn() throws Exception {
		// A value of 1 turns the switch on.
		SunflowerPreference.putInt(RuntimeEnvironment.getApplication(), "slipbutton_prevention", 1);
		Map<String, String> invite = attrs("userId", other.userId, "nickName", other.nickname, "avatar", "",
				"roomId", "r1", "teamTitle", "五黑", CONTENT, "邀请你加入房间");
		cmdFrom(other, "invite", invite);
		MainActivity main = openMessageTab();
		idleUntil(() -> true);
		// "匹配邀请" is the text the invitation shows in the tab, so its absence means the invitation
		// was dropped.
		assertNull(findText(main.getWindow().getDecorView(), "匹配邀请"));

		SunflowerPreference.putInt(RuntimeEnvironment.getApplication(), "slipbutton_prevention", 0);
		// The same invitation now appears, which shows the first one was dropped because of the
		// switch and not because of its attributes.
		cmdFrom(other, "invite", invite);
		idleUntil(() -> findText(main.getWindow().getDecorView(), "匹配邀请") != null);
	}
}
