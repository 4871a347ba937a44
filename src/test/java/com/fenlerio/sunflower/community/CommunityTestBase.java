package com.fenlerio.sunflower.community;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fenlerio.sunflower.AppTest;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.main.MainActivity;

import org.junit.Before;

import server.CommunityApi;
import server.User;

/** Shared set-up of the community tests: two users, "me" signed in, and helpers to find texts. */
public abstract class CommunityTestBase extends AppTest {

	private static int next = 0;
	protected User me;
	protected User other;

	@Before
	public void signIn() throws Exception {
		next++;
		me = registerUser("1390000" + String.format("%04d", next * 2), "abc123", "我自己" + next);
		other = registerUser("1390000" + String.format("%04d", next * 2 + 1), "abc123", "别人" + next);
		me.lng = 116.40;
		me.lat = 39.91;
		loginAs(me);
	}

	protected static CommunityApi community() {
		return CommunityApi.of(server.store());
	}

	/** MainActivity with the community tab clicked. */
	protected static MainActivity openCommunityTab() {
		MainActivity main = start(MainActivity.class, null);
		assertTrue(main.findViewById(R.id.main_tab_community).performClick());
		idleUntil(() -> main.findViewById(R.id.dynamic_tab_attention) != null);
		return main;
	}

	/** Waits until the activity shows the text, and gives its view. */
	protected static TextView waitText(Activity a, String text) {
		TextView[] found = new TextView[1];
		idleUntil(() -> (found[0] = findText(a.getWindow().getDecorView(), text)) != null);
		return found[0];
	}

	protected static void click(View v) {
		assertTrue(v.performClick());
	}

	/** Hands the finished child's result back to the activity that started it with the intent. */
	protected static void returnResult(Activity parent, android.content.Intent started, Activity child) {
		org.robolectric.Shadows.shadowOf(parent).receiveResult(started,
				org.robolectric.Shadows.shadowOf(child).getResultCode(),
				org.robolectric.Shadows.shadowOf(child).getResultIntent());
	}

	/** The detail screen of a dynamic, as a list row opens it. */
	protected static com.fenlerio.sunflower.community.activity.DynamicDetailActivity openDetail(String id) {
		return start(com.fenlerio.sunflower.community.activity.DynamicDetailActivity.class,
				new android.content.Intent().putExtra("dynamic_id", id).putExtra("dynamic_type", 1));
	}
}
