package com.fenlerio.sunflower;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.db.SunflowerDB;
import com.fenlerio.sunflower.net.JsonUtil;
import com.fenlerio.sunflower.net.RequestManager;
import com.fenlerio.sunflower.net.SetCookieHttpClientStack;
import com.fenlerio.sunflower.preference.SharePreferenceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.function.BooleanSupplier;

import server.StubServer;
import server.User;

/**
 * Base of the app's Robolectric tests: the server stand-in runs on the port of assets/ip.properties
 * for the whole test class; helpers create users in its store, sign the app in, start screens and
 * wait for Volley replies on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		java.util.Properties ip = new java.util.Properties();
		try (java.io.InputStream in = new java.io.FileInputStream("src/main/assets/ip.properties")) {
			ip.load(in);
		}
		server = StubServer.start(Integer.parseInt(ip.getProperty("port")));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Each test gets a fresh application and fresh preferences; the app's singletons that hold the
	 * previous test's preferences or database (and LitePal's helper of that database file) are
	 * dropped so they reopen on the new ones.
	 */
	@Before
	public void resetAppSingletons() throws Exception {
		for (Object[] f : new Object[][] { { SharePreferenceUtil.class, "instance" },
				{ SunflowerDB.class, "sunflowerDB" }, { org.litepal.tablemanager.Connector.class, "sHelper" } }) {
			java.lang.reflect.Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		SunflowerApp.setMember(null);
		// The app's one HTTP client keeps the server's session cookie for the whole process.
		java.lang.reflect.Field client = SetCookieHttpClientStack.class.getDeclaredField("mHttpClient");
		client.setAccessible(true);
		((org.apache.http.impl.client.DefaultHttpClient) client.get(null)).getCookieStore().clear();
	}

	/**
	 * Each test's application makes new Volley queues (RequestManager.init): the test's own ones
	 * stop with it, so no reply of its requests reaches the next test's screens and no dispatcher
	 * threads pile up in the JVM.
	 */
	@After
	public void stopRequestQueues() {
		for (com.android.volley.RequestQueue queue : new com.android.volley.RequestQueue[] {
				RequestManager.getRequestQueue(), RequestManager.getMultiPartQueue() }) {
			queue.cancelAll(request -> true);
			queue.stop();
		}
	}

	/** Runs the main looper until cond holds (Volley replies, posted work); fails after ~30 s. */
	protected static void idleUntil(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 30000;
		org.robolectric.shadows.ShadowLooper looper = shadowOf(Looper.getMainLooper());
		while (true) {
			// A bounded number of tasks per round: a screen that re-lays itself out on every layout
			// pass never lets the looper go idle.
			for (int i = 0; i < 500 && !looper.isIdle(); i++) {
				looper.runOneTask();
			}
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met within 30 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** A user kept straight in the server's store, as if registered earlier. */
	protected static User registerUser(String tel, String password, String nickname) {
		User user = server.store().createUser(tel);
		user.password = password;
		user.nickname = nickname;
		user.gender = 1;
		return user;
	}

	/**
	 * Signs the app in as the user the way LoginFragment ends a login: the session id in
	 * SharePreferenceUtil and, as the login reply's Set-Cookie leaves it, the JSESSIONID cookie in
	 * the app's shared HTTP client (uploads send only that), the member of /users/me/profile in
	 * SunflowerApp, the IM login.
	 */
	protected static void loginAs(User user) throws Exception {
		SharePreferenceUtil util = SharePreferenceUtil.getInstance();
		util.setCookie(server.store().newSession(user));
		java.lang.reflect.Field client = SetCookieHttpClientStack.class.getDeclaredField("mHttpClient");
		client.setAccessible(true);
		org.apache.http.impl.cookie.BasicClientCookie cookie = new org.apache.http.impl.cookie.BasicClientCookie("JSESSIONID",
				util.getCookie());
		cookie.setDomain("127.0.0.1");
		cookie.setPath("/");
		((org.apache.http.impl.client.DefaultHttpClient) client.get(null)).getCookieStore().addCookie(cookie);
		util.setUserId(user.userId);
		util.setUserNo(user.userNo);
		util.setNickname(user.nickname);
		util.setAccount(user.tel);
		SunflowerApp.setMember(JsonUtil.jsonToMember(post(user, "/users/me/profile", "")));
		EMChatManager.getInstance().login(user.userId, user.impwd, (EMCallBack) null);
		SunflowerApp.getInstance().setUserName(user.userId);
		SunflowerApp.getInstance().setPassword(user.impwd);
	}

	/** A reply of the server to the user's own POST (form params "k=v&..."). */
	protected static JSONObject post(User u, String path, String form) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + server.port() + path)
				.openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Authorization", server.store().newSession(u));
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		return new JSONObject(new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
	}

	/** Creates, starts and resumes the activity with the intent (null: a plain one). */
	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return (intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent))
				.setup().get();
	}

	/** Waits until the activity (or a fragment of it) starts another one, and gives its intent. */
	protected static Intent waitStarted(Activity from) {
		Intent[] started = new Intent[1];
		idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Waits until the activity starts another one, and starts that one as the system would. */
	protected static Activity follow(Activity from) throws ClassNotFoundException {
		Intent intent = waitStarted(from);
		return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** The shown view whose text contains the text, or null. */
	protected static TextView findText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView t = findText(g.getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** A message of the type from one user id to another (the stand-in sets the sender only for the signed-in user). */
	protected static EMMessage imMessage(EMMessage.Type type, String from, String to) {
		EMMessage m = EMMessage.createSendMessage(type);
		try {
			java.lang.reflect.Method set = EMMessage.class.getDeclaredMethod("setFrom", String.class);
			set.setAccessible(true);
			set.invoke(m, from);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		m.setReceipt(to);
		return m;
	}

	/** A command message with the action and attributes from one user id to another, as the IM service delivers it. */
	protected static void sendCmd(String from, String to, String action, Map<String, String> attrs) {
		EMMessage m = imMessage(EMMessage.Type.CMD, from, to);
		m.addBody(new CmdMessageBody(action));
		for (Map.Entry<String, String> e : attrs.entrySet()) {
			m.setAttribute(e.getKey(), e.getValue());
		}
		EMChatManager.getInstance().sendMessage(m, null);
	}

	/**
	 * Waits until the view shows as a user sees it: shown, more than 1 px each way and, for an image,
	 * drawing a picture or a background. It runs this class's idleUntil, which leaves the clock alone:
	 * the room screen, whose frames wait for the clock (MatchTestBase), is waited on with its own.
	 */
	protected static void waitShown(View v) {
		idleUntil(() -> v.isShown() && v.getWidth() > 1 && v.getHeight() > 1 && (!(v instanceof android.widget.ImageView)
				|| ((android.widget.ImageView) v).getDrawable() != null || v.getBackground() != null));
	}

	/** Taps the view as a user would: once it shows (waitShown). */
	protected static void tapShown(View v) {
		waitShown(v);
		org.junit.Assert.assertTrue(v.performClick());
	}

	/** The text of the latest toast, or null. */
	protected static String latestToast() {
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}
}
