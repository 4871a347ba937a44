package com.fenlerio.sunflower.searchMatch;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.fenlerio.sunflower.AppTest;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.main.MainActivity;
import com.fenlerio.sunflower.searchMatch.ui.SearchButton;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.Map;

import server.MatchApi;
import server.User;

/** Match-search tests: users with bound game roles, the match tab, IM commands from other players. */
public abstract class MatchTestBase extends AppTest {

	/** The search button and the room screen run endless animations; at scale 0 animators end at once. */
	@org.junit.Before
	public void endlessAnimationsOff() {
		android.animation.ValueAnimator.setDurationScale(0f);
		// Frames only when the clock moves, so the room screen's endless radar animation cannot spin the looper.
		org.robolectric.shadows.ShadowChoreographer.setPaused(true);
	}

	/** Runs the main looper, letting its clock (and so the paused frames) move on, until cond holds; fails after ~10 s. */
	protected static void idleUntil(java.util.function.BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				org.junit.Assert.fail("condition not met within 10 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static android.content.Intent waitStarted(Activity from) {
		android.content.Intent[] started = new android.content.Intent[1];
		idleUntil(() -> (started[0] = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity()) != null);
		return started[0];
	}

	protected static Activity follow(Activity from) throws ClassNotFoundException {
		android.content.Intent intent = waitStarted(from);
		return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	protected static MatchApi match() {
		return MatchApi.of(server.store());
	}

	/** A user with one bound LOL role in realm 艾欧尼亚 (1001). */
	protected static User player(String tel, String nickname) {
		User user = registerUser(tel, "abc123", nickname);
		JsonObject c = new JsonObject();
		c.addProperty("charaId", "c" + user.userId);
		c.addProperty("charaName", nickname + "的角色");
		c.addProperty("charaNo", "");
		c.addProperty("charaIcon", "");
		c.addProperty("gameId", "1");
		c.addProperty("gameName", "LOL");
		c.addProperty("realmId", "1001");
		c.addProperty("realmName", "艾欧尼亚");
		c.addProperty("realmLocaleId", "101");
		c.addProperty("realmLocaleName", "电信");
		c.addProperty("charaLevel", 30);
		c.addProperty("charaFighting", 5000);
		user.gameCharas.add(c);
		return user;
	}

	/** The main screen with the match tab chosen. */
	protected static MainActivity openMatchTab() {
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.main_tab_match).performClick();
		idleUntil(() -> main.findViewById(R.id.bt_search) != null);
		return main;
	}

	/** A view of the match tab (the other tabs have views with the same ids). */
	protected static android.view.View matchView(Activity main, int id) {
		return ((android.view.View) main.findViewById(R.id.bt_search).getParent()).findViewById(id);
	}

	/** Taps the centre ("开始") of the search button as a finger does, after it has drawn itself once. */
	protected static void tapSearchButton(Activity activity) throws Exception {
		SearchButton button = (SearchButton) activity.findViewById(R.id.bt_search);
		button.draw(new Canvas(Bitmap.createBitmap(1080, 1200, Bitmap.Config.ARGB_8888)));
		long t = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		float x = field(button, "centerX") + field(button, "left");
		float y = field(button, "centerY") + field(button, "top");
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static float field(Object o, String name) throws Exception {
		Field f = SearchButton.class.getDeclaredField(name);
		f.setAccessible(true);
		return ((Number) f.get(o)).floatValue();
	}

	/** A command message from another player to the signed-in user, as the IM service delivers it. */
	protected static void cmdFrom(User from, String action, Map<String, String> attrs) {
		sendCmd(from.userId, currentUser(), action, attrs);
	}

	private static String currentUser() {
		String id = com.fenlerio.sunflower.preference.SharePreferenceUtil.getInstance().getUserId();
		assertNotNull(id);
		return id;
	}
}
