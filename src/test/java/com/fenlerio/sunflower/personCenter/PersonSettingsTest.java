/*
 * Covers the settings reached from the "me" tab's SystemConfigActivity: changing the bound phone
 * and the login password, the anti-harassment and message switches, stealth mode, the blacklist
 * and an app update. Most tests reach their screen through config and fromConfig, which wait for
 * the settings screen to store its switches before a row is tapped. Each test acts on its screen,
 * then waits for the server's User, settings or store to change. The SlipButton switches are
 * driven by raw touch events through tap.
 */
package com.fenlerio.sunflower.personCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.personCenter.activity.BindAccountActivity;
import com.fenlerio.sunflower.personCenter.activity.BlackListActivity;
import com.fenlerio.sunflower.personCenter.activity.MessageNotifyActivity;
import com.fenlerio.sunflower.personCenter.activity.ModifyLoginOrAlipayActivity;
import com.fenlerio.sunflower.personCenter.activity.PrivateConfigActivity;
import com.fenlerio.sunflower.personCenter.activity.StealthSettingActivity;
import com.fenlerio.sunflower.personCenter.activity.SystemConfigActivity;
import com.fenlerio.sunflower.personCenter.activity.UpdateVersion;
import com.fenlerio.sunflower.main.MainActivity;
import com.fenlerio.sunflower.main.WelcomeActivity;
import com.fenlerio.sunflower.preference.SunflowerPreference;
import com.fenlerio.sunflower.utils.SPUtils;
import org.robolectric.RuntimeEnvironment;
import com.fenlerio.sunflower.personCenter.activity.MyDetailsActivity;

import org.junit.Test;

import server.AppApi;
import server.User;

/** P16, P17, P19-P23: the screens under SystemConfigActivity. */
public class PersonSettingsTest extends PersonJobsBase {

	/** SystemConfigActivity as the "me" tab's settings icon opens it, once its own load of the switches has landed. */
	private static Activity config(MainActivity main) throws Exception {
		tapShown(main.findViewById(R.id.system_config));
		Activity config = follow(main);
		assertTrue(config instanceof SystemConfigActivity);
		// The screen stores hide_state in sunflower_preference once its load of the switches
		// lands. Waiting on that key means the load is done before a row is tapped.
		idleUntil(() -> config.getSharedPreferences("sunflower_preference", 0).contains("hide_state"));
		return config;
	}

	/** The screen that the settings row with this id opens. */
	private static Activity fromConfig(User me, int row) throws Exception {
		Activity config = config(meTab(me));
		// tapRow also checks that the row is shown, has a size and carries a label.
		tapRow(config, row);
		return follow(config);
	}

	/** A tap on a SlipButton (down and up at one point). */
	private static void tap(View v) {
		// DOWN and UP land at the same point (5, 5), 50 ms apart, with no MOVE between them.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void p16_changeTheBoundPhoneWithASmsCode() throws Exception {
		User me = user("换号");
		Activity bind = fromConfig(me, R.id.bind_account);
		assertTrue(bind instanceof BindAccountActivity);
		// After the code is requested, the wait fetches the last code the server issued for this
		// number and also needs the submit button clickable. The one-element array lets the lambda
		// hand the code out.
		String tel = tel();
		((TextView) bind.findViewById(R.id.new_phone_num)).setText(tel);
		click(bind, R.id.require_identify_code);
		String[] code = new String[1];
		idleUntil(() -> (code[0] = server.store().lastCaptchaCode(tel)) != null
				&& bind.findViewById(R.id.modify_submit).isClickable());
		((TextView) bind.findViewById(R.id.identify_code)).setText(code[0]);
		((TextView) bind.findViewById(R.id.login_pwd)).setText("123456");
		// 123456 is the login password this submit sends. The wait passes once the server-side
		// user holds the new number.
		click(bind, R.id.modify_submit);
		idleUntil(() -> tel.equals(me.tel));
	}

	@Test
	public void p17_changeTheLoginPassword() throws Exception {
		User me = user("改登录密码");
		Activity menu = fromConfig(me, R.id.modify_pwd);
		tapRow(menu, R.id.modify_login_pwd);
		Activity change = follow(menu);
		assertTrue(change instanceof ModifyLoginOrAlipayActivity);
		// type() writes into either an EditText or an EditTextWithEyes. The wait needs both the
		// stored password abc1234 and the 修改成功！ (changed) toast.
		type(change.findViewById(R.id.old_pwd), "123456");
		type(change.findViewById(R.id.new_pwd), "abc1234");
		type(change.findViewById(R.id.new_pwd_again), "abc1234");
		findText(change.getWindow().getDecorView(), "确认修改").performClick();
		idleUntil(() -> "abc1234".equals(me.password) && "修改成功！".equals(latestToast()));
	}

	@Test
	public void p19_antiHarassmentSwitchReachesTheServer() throws Exception {
		User me = user("免打扰");
		Activity priv = fromConfig(me, R.id.private_config);
		assertTrue(priv instanceof PrivateConfigActivity);
		// One tap of the anti-harassment switch must set the server's infest flag and store 1
		// locally under slipbutton_prevention.
		tap(priv.findViewById(R.id.prevention));
		idleUntil(() -> personApi().settings(me).infest);
		assertEquals(1, (int) SunflowerPreference.getInt(priv, "slipbutton_prevention"));
	}

	@Test
	public void p20_stealthModeNobody() throws Exception {
		User me = user("隐身");
		Activity priv = fromConfig(me, R.id.private_config);
		tapRow(priv, R.id.private_setting);
		Activity stealth = follow(priv);
		assertTrue(stealth instanceof StealthSettingActivity);
		// Choosing all_prevent and then 确定 (OK) must store a hide value of 3 on the server.
		tapRow(stealth, R.id.all_prevent);
		findText(stealth.getWindow().getDecorView(), "确定").performClick();
		idleUntil(() -> personApi().settings(me).hide == 3);
	}

	@Test
	public void p21_removeFromTheBlacklistThroughTheProfile() throws Exception {
		User me = user("拉黑者"), other = user("被拉黑");
		// The blacklist is seeded on the server side. The row opens the blocked user's profile,
		// where chat and follow are hidden, and 移出黑名单 (remove from blacklist) must empty
		// me.blackList.
		me.blackList.add(other.userId);
		Activity priv = fromConfig(me, R.id.private_config);
		tapRow(priv, R.id.blacklist);
		Activity black = follow(priv);
		assertTrue(black instanceof BlackListActivity);
		ListView list = filledList(black.getWindow().getDecorView(), R.id.blacklsitview);
		assertEquals("被拉黑", text(row(list, 0), R.id.item_nearby_blacklist_title));
		list.performItemClick(row(list, 0), 0, 0);
		Activity profile = follow(black);
		assertTrue(profile instanceof MyDetailsActivity);
		assertTrue(!profile.findViewById(R.id.nearby_im).isShown() && !profile.findViewById(R.id.nearby_attention).isShown());
		findText(profile.getWindow().getDecorView(), "移出黑名单").performClick();
		idleUntil(() -> me.blackList.isEmpty());
	}

	@Test
	public void p22_messageNotificationSwitchReachesTheServer() throws Exception {
		User me = user("提醒");
		loginAs(me);
		// The notify switch is preset to 1 before the screen opens, so one tap turns it off and
		// the server's msg flag must become false.
		SunflowerPreference.putInt(org.robolectric.RuntimeEnvironment.getApplication(), "slipbutton_new_message_notify", 1);
		Activity config = start(SystemConfigActivity.class, null);
		tapRow(config, R.id.message_notify);
		Activity notify = follow(config);
		assertTrue(notify instanceof MessageNotifyActivity);
		tap(notify.findViewById(R.id.modify_message));
		idleUntil(() -> !personApi().settings(me).msg);
	}

	@Test
	public void p23_anOfferedUpdateDownloadsAndOffersTheInstall() throws Exception {
		// Offers version 9.9 with a 64 KiB package of 65,536 bytes. The finally block withdraws
		// the offer so that no later test sees it.
		AppApi.of(server.store()).offer("9.9", new byte[64 * 1024]);
		try {
			// The app's start finds the new version and marks it for the settings screen.
			start(WelcomeActivity.class, null);
			// The check run at start must set KEY_NEW_VERSION before the red dots are looked for.
			idleUntil(() -> SPUtils.getBoolean(RuntimeEnvironment.getApplication(), SPUtils.KEY_NEW_VERSION));
			// Its red dots show on the tab and beside the update row.
			MainActivity main = meTab(user("更新"));
			waitShown(main.findViewById(R.id.new_version_point));
			Activity config = config(main);
			waitShown(config.findViewById(R.id.iv_update_point));
			tapRow(config, R.id.update);
			Activity update = follow(config);
			assertTrue(update instanceof UpdateVersion);
			idleUntil(() -> "最新版本：9.9".equals(text(update, R.id.last_version)));
			// The first tap downloads the package, and the button changing to 安装更新 (install
			// update) marks the end. The second tap must start a view intent for an APK whose file
			// is exactly the 65,536 bytes offered.
			click(update, R.id.bt_update);
			idleUntil(() -> "安装更新".equals(text(update, R.id.bt_update)));
			click(update, R.id.bt_update);
			Intent install = waitStarted(update);
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals(64 * 1024, new java.io.File(install.getData().getPath()).length());
		} finally {
			AppApi.of(server.store()).offer(null, null);
		}
	}
}
