/*
 * Walks the login, registration and find-password screens from the launcher intent into
 * MainActivity. Each test starts a screen, types into fields by id and clicks, then either follows
 * the activity that was started or inspects the intent returned by waitStarted; server-side
 * effects are read back from server.store(). The private captchaKey field of FindPwdActivity is
 * read by reflection to learn when a reset request can be sent. The older RegisterActivity and
 * LoginActivity are built without being shown, because layout passes on those screens never
 * settle.
 */
package com.fenlerio.sunflower.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.fenlerio.sunflower.AppTest;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.net.SetCookieHttpClientStack;
import com.fenlerio.sunflower.preference.SharePreferenceUtil;
import com.fenlerio.sunflower.ui.UpdateDialog;
import com.fenlerio.sunflower.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.AppApi;
import server.User;

/** Jobs L1-L6: from the launcher through login, registration and find password into MainActivity. */
public class LoginRegisterTest extends AppTest {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static Activity launch() throws Exception {
		// The manifest must declare a launcher entry; its intent is then handed to
		// WelcomeActivity, so the launch runs as it would from the home screen.
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		assertNotNull("no launcher activity", launcher);
		return start(WelcomeActivity.class, launcher);
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * Reads the screen's private captchaKey by name, so renaming the field breaks the
	 * find-password test. Reflective failures are rethrown unchecked so that the idleUntil lambda
	 * can call this method.
	 */
	private static Object captchaKey(Activity a) {
		try {
			java.lang.reflect.Field f = a.getClass().getDeclaredField("captchaKey");
			f.setAccessible(true);
			return f.get(a);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private static void click(Activity a, int id) {
		// performClick returns false when the view has no click listener, so an unwired button
		// fails here.
		assertTrue(a.findViewById(id).performClick());
	}

	/** Logs in on the login tab of LoginAndRegisterActivity. */
	private static void logIn(Activity a, String tel, String password) {
		type(a, R.id.login_phone_num, tel);
		type(a, R.id.login_pwd_num, password);
		click(a, R.id.btn_login);
	}

	@Test
	public void l1_launcherReachesLoginScreen() throws Exception {
		// Marks the guide as already seen, so the launch leads to the login screen and not to
		// GuideActivity (compare l2, which leaves the flag unset).
		SPUtils.put(app(), SPUtils.KEY_IS_GUIDE, true);
		Activity next = follow(launch());
		assertTrue(next instanceof LoginAndRegisterActivity);
		assertNotNull(next.findViewById(R.id.login_phone_num));

		// With a live session the next launch goes straight to MainActivity.
		loginAs(registerUser("13800000001", "abc123", "小一"));
		// A second launch after loginAs skips the login screen.
		assertTrue(follow(launch()) instanceof MainActivity);
	}

	/** L1: a forced update offers only its single 现在更新 button; it downloads, then installs. */
	@Test
	public void l1_aForcedUpdateDownloadsAndInstalls() throws Exception {
		// Offers version "9.9" as a 64 KiB download, with the last argument marking it forced.
		AppApi.of(server.store()).offer("9.9", new byte[64 * 1024], true);
		try {
			Activity welcome = launch();
			idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
			Dialog dialog = ShadowDialog.getLatestDialog();
			TextView single = (TextView) dialog.findViewById(R.id.bt_determine);
			TextView positive = (TextView) dialog.findViewById(R.id.bt_positive);
			assertTrue(single.isShown());
			assertEquals("现在更新", single.getText().toString());
			// A forced update must hide both the positive and the negative buttons, leaving the
			// user no way to decline.
			assertFalse(positive.isShown() || dialog.findViewById(R.id.bt_negative).isShown());
			assertTrue(single.performClick());
			// Once the download finishes, the dialog switches to its positive button, now labelled
			// "安装更新".
			idleUntil(() -> positive.isShown() && "安装更新".equals(positive.getText().toString()));
			assertTrue(positive.performClick());
			Intent install = waitStarted(welcome);
			// The install intent is only checked for the package-archive MIME type.
			assertEquals("application/vnd.android.package-archive", install.getType());
		} finally {
			// Withdraws the offer even when an assertion fails, so the launches in later tests see
			// no update.
			AppApi.of(server.store()).offer(null, null);
		}
	}

	@Test
	public void l2_guideLeadsToLogin() throws Exception {
		// With KEY_IS_GUIDE unset, the launcher leads to GuideActivity first.
		Activity guide = follow(launch());
		assertTrue(guide instanceof GuideActivity);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp);
		// Jumps to the last guide page, then drags left from x 600 to x 300; on the last page that
		// drag leaves the guide for the login screen.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 500, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, 500, 0));
		assertTrue(follow(guide) instanceof LoginAndRegisterActivity);
		// The guide records that it was seen, so later launches skip it.
		assertTrue(SPUtils.getBoolean(app(), SPUtils.KEY_IS_GUIDE));
	}

	@Test
	public void l3_registeredUserLogsInAndWrongPasswordIsRefused() throws Exception {
		User user = registerUser("13800000003", "abc123", "阿三");
		Activity login = start(LoginAndRegisterActivity.class, null);
		logIn(login, "13800000003", "wrong12");
		// A wrong password only brings the toast: no activity may be started, and the same screen
		// is used for the correct login.
		idleUntil(() -> "密码错误".equals(latestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());

		logIn(login, "13800000003", "abc123");
		assertTrue(follow(login) instanceof MainActivity);
		// The signed-in member must be the user who was registered.
		assertEquals(user.userId, SunflowerApp.getMember().getPlayerId());
	}

	@Test
	public void l3_anAppStartedAgainSendsTheStoredSessionAsItsCookie() throws Exception {
		User before = registerUser("13800000081", "abc123", "旧会话"), after = registerUser("13800000082", "abc123", "新会话");
		loginAs(before);
		// The app starts again with the other user's session stored; uploads send only the cookie.
		SharePreferenceUtil.getInstance().setCookie(server.store().newSession(after));
		// The request is sent through the app's own HTTP stack to the local server; the
		// StringRequest has no listeners because only performRequest is called.
		org.apache.http.HttpResponse reply = new SetCookieHttpClientStack().performRequest(
				new com.android.volley.toolbox.StringRequest("http://127.0.0.1:" + server.port() + "/users/me/profile", null, null),
				new java.util.HashMap<String, String>());
		assertTrue(org.apache.http.util.EntityUtils.toString(reply.getEntity(), "UTF-8").contains("\"userId\":\"" + after.userId + "\""));
	}

	@Test
	public void l4_registerStep1ChecksPhoneAndCaptcha() throws Exception {
		Activity a = start(LoginAndRegisterActivity.class, null);
		click(a, R.id.app_register);
		idleUntil(() -> a.findViewById(R.id.regiter_phone_num) != null);
		// A 7-digit number is rejected with a toast before any captcha request is made.
		type(a, R.id.regiter_phone_num, "1380000");
		click(a, R.id.require_code_identify);
		assertEquals("请输入正确的手机号码！", latestToast());

		type(a, R.id.regiter_phone_num, "13900000004");
		click(a, R.id.require_code_identify);
		// Waits for two things: the server issuing a code for the number, and the register button
		// becoming clickable.
		idleUntil(() -> server.store().lastCaptchaCode("13900000004") != null && a.findViewById(R.id.btn_register).isClickable());
		type(a, R.id.register_code_identify, server.store().lastCaptchaCode("13900000004"));
		type(a, R.id.register_pwd, "abc123");

		click(a, R.id.protocol_layout);
		Activity protocol = follow(a);
		// The user agreement is loaded from the bundled asset, not from the network.
		assertEquals("file:///android_asset/youka.html",
				shadowOf((android.webkit.WebView) protocol.findViewById(R.id.protocol_webview)).getLastLoadedUrl());
		click(a, R.id.invite_code);
		Intent toInvite = waitStarted(a);
		// The invite screen is started by hand from the captured intent, and its result is fed
		// back to the register screen through receiveResult.
		Activity invite = start(InviteCodeActivity.class, toInvite);
		type(invite, R.id.invite_code, "YK88");
		click(invite, R.id.finish);
		shadowOf(a).receiveResult(toInvite, shadowOf(invite).getResultCode(), shadowOf(invite).getResultIntent());

		click(a, R.id.btn_register);
		Intent next = waitStarted(a);
		// Step 1 must pass the phone number and the invite code on to RegisterInfoActivity.
		assertEquals(RegisterInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13900000004", next.getStringExtra("tel"));
		assertEquals("YK88", next.getStringExtra("invite_code"));
	}

	@Test
	public void l5_registerStep2CreatesTheUser() throws Exception {
		// Runs step 2 on its own, supplying the captcha key and code in the extras that step 1
		// would otherwise pass.
		String key = server.store().newCaptcha("13900000005").key;
		Intent intent = new Intent(app(), RegisterInfoActivity.class).putExtra("tel", "13900000005")
				.putExtra("password", "abc123").putExtra("captchaKey", key)
				.putExtra("captcha", server.store().lastCaptchaCode("13900000005")).putExtra("invite_code", "");
		Activity a = start(RegisterInfoActivity.class, intent);
		// The nickname is typed into the field whose id is regiter_phone_num on this screen.
		type(a, R.id.regiter_phone_num, "小五");
		click(a, R.id.user_age);
		// Confirms the age dialog with whatever value it shows by default.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_myinfo_sure).performClick());
		click(a, R.id.btn_register_finish);
		assertTrue(follow(a) instanceof MainActivity);
		User user = server.store().userByTel("13900000005");
		assertEquals("小五", user.nickname);
		// The server receives the password exactly as it was typed.
		assertEquals("abc123", user.password);
		assertEquals(user.userId, SunflowerApp.getMember().getPlayerId());
	}

	@Test
	public void l6_findPasswordSetsNewOneThatLogsIn() throws Exception {
		User user = registerUser("13800000006", "old123", "小六");
		Activity a = start(FindPwdActivity.class, null);
		type(a, R.id.find_pwd_phone_num, "13800000006");
		click(a, R.id.find_pwd_require_code_identify);
		// find_pwd is clickable from the start (its listener is set after setClickable(false)): wait for
		// the captcha key the reply leaves in the screen, which the reset request sends.
		idleUntil(() -> server.store().lastCaptchaCode("13800000006") != null && captchaKey(a) != null);
		// The code is read from the server's record of the last captcha sent to this number.
		type(a, R.id.find_code_identify, server.store().lastCaptchaCode("13800000006"));
		type(a, R.id.new_pwd, "new456");
		click(a, R.id.find_pwd);
		Activity login = follow(a);
		// The object returned by registerUser now holds the new password, so the reset changed the
		// stored user.
		assertEquals("new456", user.password);

		logIn(login, "13800000006", "new456");
		assertTrue(follow(login) instanceof MainActivity);
	}

	/**
	 * The older screens resize their background from every layout pass, which asks for another
	 * layout; Robolectric runs those passes without end, so these screens are driven unshown.
	 */
	private static <T extends Activity> T startUnshown(Class<T> type, Intent intent) {
		// Runs create, start, postCreate and resume but never makes the activity visible, so no
		// layout pass happens. A null intent is replaced by an explicit intent for the type.
		return Robolectric.buildActivity(type, intent == null ? new Intent(app(), type) : intent)
				.create().start().postCreate(null).resume().get();
	}

	@Test
	public void olderScreens_registerThenLogIn() throws Exception {
		Activity a = startUnshown(RegisterActivity.class, null);
		type(a, R.id.regiter_phone_num, "13900000007");
		click(a, R.id.require_code_identify);
		// As on the newer screen, waits both for the code to be issued and for the regist button
		// to become clickable.
		idleUntil(() -> server.store().lastCaptchaCode("13900000007") != null && a.findViewById(R.id.regist).isClickable());
		type(a, R.id.register_code_identify, server.store().lastCaptchaCode("13900000007"));
		type(a, R.id.register_pwd, "abc123");
		click(a, R.id.regist);
		Intent next = waitStarted(a);
		// The older flow sends a new user to LoginActivity, and the user must already exist on the
		// server with the typed password.
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("abc123", server.store().userByTel("13900000007").password);

		// The login screen is built from the intent the register screen started.
		Activity login = startUnshown(LoginActivity.class, next);
		type(login, R.id.login_phone_num, "13900000007");
		type(login, R.id.login_pwd_num, "abc123");
		click(login, R.id.login);
		assertEquals(MainActivity.class.getName(), waitStarted(login).getComponent().getClassName());
	}
}
