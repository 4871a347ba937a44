package com.fenlerio.sunflower.im;

import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.fenlerio.sunflower.AppTest;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.db.ControlApp;
import com.fenlerio.sunflower.db.DBHelper;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import server.ImApi;
import server.User;

/**
 * Shared set-up of the messages tests: two users, "me" signed in (server and IM), and the IM helper
 * started afresh on this test's application (its notice lists, database and event listener).
 */
public abstract class ImTestBase extends AppTest {

	private static int next = 0;
	protected User me;
	protected User other;

	@Before
	public void signIn() throws Exception {
		next++;
		me = registerUser("1370000" + String.format("%04d", next * 2), "abc123", "我" + next);
		other = registerUser("1370000" + String.format("%04d", next * 2 + 1), "abc123", "他" + next);
		me.lng = 116.40;
		me.lat = 39.91;
		java.lang.reflect.Field listeners = EMChatManager.class.getDeclaredField("eventListeners");
		listeners.setAccessible(true);
		((List<?>) listeners.get(EMChatManager.getInstance())).clear();
		DBHelper.setNull();
		ControlApp.setNull();
		SunflowerApp.hxSDKHelper = new SunflowerHXSDKHelper();
		SunflowerApp.hxSDKHelper.onInit(RuntimeEnvironment.getApplication());
		loginAs(me);
	}

	/** A text message from the user to me, as the IM service would deliver it. */
	protected void textFrom(User from, String text) {
		EMMessage m = imMessage(EMMessage.Type.TXT, from.userId, me.userId);
		m.addBody(new TextMessageBody(text));
		m.setAttribute("fromUserId", from.userId);
		m.setAttribute("fromNickname", from.nickname);
		m.setAttribute("fromFigureUrl", "");
		m.setAttribute("toNickname", "");
		m.setAttribute("toFigureUrl", "");
		EMChatManager.getInstance().sendMessage(m, null);
	}

	/** A command message from the user to me with the action (suffix of com.fenlerio.sunflower.im.cmd.) and attributes. */
	protected void cmdFrom(User from, String action, Map<String, String> attrs) {
		cmdTo(from, me, action, attrs);
	}

	/** A command message between two users; the receiver must be the one signed in to get it. */
	protected static void cmdTo(User from, User to, String action, Map<String, String> attrs) {
		sendCmd(from.userId, to.userId, "com.fenlerio.sunflower.im.cmd." + action, attrs);
	}

	/** The groups of the server stand-in. */
	protected static ImApi groups() {
		return ImApi.of(server.store());
	}

	/** Waits until a list of the screen has a row that shows the text, scrolled into view or not, then clicks it. */
	protected static void clickRow(android.app.Activity a, String text) {
		android.widget.AbsListView[] list = new android.widget.AbsListView[1];
		int[] pos = new int[1];
		idleUntil(() -> (list[0] = listWithRow(a.getWindow().getDecorView(), text, pos)) != null);
		View row = list[0].getAdapter().getView(pos[0], null, list[0]);
		list[0].performItemClick(row, pos[0], list[0].getItemIdAtPosition(pos[0]));
	}

	/** The shown list under v with a row that shows the text; the row's position goes to pos[0]. */
	private static android.widget.AbsListView listWithRow(View v, String text, int[] pos) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof android.widget.AbsListView && ((android.widget.AbsListView) v).getAdapter() != null) {
			android.widget.AbsListView list = (android.widget.AbsListView) v;
			for (pos[0] = 0; pos[0] < list.getCount(); pos[0]++) {
				if (findText(list.getAdapter().getView(pos[0], null, list), text) != null) {
					return list;
				}
			}
		}
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			android.widget.AbsListView list = listWithRow(((android.view.ViewGroup) v).getChildAt(i), text, pos);
			if (list != null) {
				return list;
			}
		}
		return null;
	}
}
