/*
 * Tests the person-center screens together with the order, withdrawal and password rules. The
 * screen tests use the PersonTestBase helpers to log in or open the Me tab, click through to the
 * account, recharge, cache and feedback screens, and wait for the values they show. The rule tests
 * post forms as a given user and read "ret", which the assertions treat as "0" for accepted and
 * "1" for refused, then compare the server's order rows and users' balances. Pay and login
 * passwords are RSA-encrypted with RsaPWDUtils and URL-encoded before posting.
 */
package com.fenlerio.sunflower.personCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.community.activity.MyDynamicActivity;
import com.fenlerio.sunflower.main.MainActivity;
import com.fenlerio.sunflower.personCenter.activity.AboutYokaActivity;
import com.fenlerio.sunflower.personCenter.activity.AccountRechargeActivity;
import com.fenlerio.sunflower.personCenter.activity.FeedBackActivity;
import com.fenlerio.sunflower.personCenter.activity.MyAccountActivity;
import com.fenlerio.sunflower.personCenter.activity.SystemConfigActivity;
import com.fenlerio.sunflower.utils.RsaPWDUtils;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;

import server.CommunityApi;
import server.User;
import server.YokaApi;

/** P1, P6, P7, P24-P26 through the screens; the order, withdrawal and password rules through the server. */
public class PersonCenterTest extends PersonTestBase {

	@Test
	public void p1_p6_p7_walletFromMeTab_rechargeStaysUnpaidUntilThePaymentIsCredited() throws Exception {
		// The fan, starting with a balance of 5, follows me, likes my one post and tips it 5; that
		// gives the one fan, one tip and one like counted below.
		User me = user("钱包"), fan = user("粉丝乙");
		fan.balance = 5;
		fan.payPassword = "111111";
		String newsId = CommunityApi.of(server.store()).post(me, "近况", null, null, "");
		post(fan, "/users/me/follow_user", "followId=" + me.userId);
		post(fan, "/community/user_news/like", "userNewsId=" + newsId);
		post(fan, "/community/user_news/reward", "newsId=" + newsId + "&rewardMoney=5&payPassword="
				+ URLEncoder.encode(RsaPWDUtils.encryptByPublicKey("111111"), "UTF-8"));
		MainActivity main = meTab(me);
		// The counts of /users/dynaInfo: one fan, one tip, one like, one dynamic.
		idleUntil(() -> "粉丝/1".equals(((TextView) main.findViewById(R.id.follow_num_txt)).getText().toString())
				&& "赏金/1".equals(((TextView) main.findViewById(R.id.reward_num_txt)).getText().toString())
				&& "获赞/1".equals(((TextView) main.findViewById(R.id.praise_num_txt)).getText().toString())
				&& "1".equals(((TextView) main.findViewById(R.id.my_dynamic_num)).getText().toString()));
		// C14: with a dynamic, "我的动态" opens the dynamics list.
		main.findViewById(R.id.my_dynamic).performClick();
		// Only the started intent is checked; the dynamics list itself is not run.
		assertEquals(MyDynamicActivity.class.getName(), waitStarted(main).getComponent().getClassName());
		main.findViewById(R.id.person_center_my_account_Linout).performClick();
		Activity account = follow(main);
		assertTrue(account instanceof MyAccountActivity);
		TextView balance = (TextView) account.findViewById(R.id.my_account_balance);
		// My balance shows 5.0, which is the fan's tip.
		idleUntil(() -> "5.0".equals(balance.getText().toString()));
		// The figures carry their labels.
		assertTrue(findText(account.getWindow().getDecorView(), "余额") != null && findText(account.getWindow().getDecorView(), "积分") != null);

		// The recharge screen opens from the right-hand text of the account header.
		account.findViewById(R.id.myaccount_header).findViewById(R.id.default_right_text).performClick();
		Activity recharge = follow(account);
		assertTrue(recharge instanceof AccountRechargeActivity);
		((EditText) recharge.findViewById(R.id.recharge_amount)).setText("50");
		recharge.findViewById(R.id.recharge_submit).performClick();
		idleUntil(() -> "支付未完成".equals(latestToast()));
		// Submitting a recharge of 50 without payment only brings the "支付未完成" toast; the balance
		// stays at the 5 from the tip.
		assertEquals(5.0, me.balance, 0);

		// Paying the pending recharge credits the 50, so a fresh account screen shows 5 + 50 =
		// 55.0.
		assertTrue(personApi().payRecharge(personApi().pendingRecharges().get(0)));
		Activity again = start(MyAccountActivity.class, null);
		idleUntil(() -> "55.0".equals(((TextView) again.findViewById(R.id.my_account_balance)).getText().toString()));
	}

	@Test
	public void p24_clearCacheEmptiesTheCacheFolder() throws Exception {
		loginAs(user("缓存"));
		Activity config = start(SystemConfigActivity.class, null);
		// Writes a 4096-byte file into the cache folder, so there is something for the clear to
		// remove.
		File f = new File(config.getCacheDir(), "img.cache");
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[4096]);
		}
		config.findViewById(R.id.clear_cache).performClick();
		clickInDialog(R.id.bt_positive);
		idleUntil(() -> !f.exists());
		// After the file is deleted, the size label reads 0KB.
		assertEquals("缓存大小为(0KB)", ((TextView) config.findViewById(R.id.clear_cache_txt)).getText().toString());
	}

	@Test
	public void p25_p26_aboutOpensFeedbackWhichReachesTheServer() throws Exception {
		User me = user("反馈");
		loginAs(me);
		Activity config = start(SystemConfigActivity.class, null);
		config.findViewById(R.id.about_yoka).performClick();
		Activity about = follow(config);
		assertTrue(about instanceof AboutYokaActivity);
		about.findViewById(R.id.about_feedback).performClick();
		Activity feedback = follow(about);
		assertTrue(feedback instanceof FeedBackActivity);
		((EditText) feedback.findViewById(R.id.feedback_edit)).setText("很好用");
		findText(feedback.getWindow().getDecorView(), "提交").performClick();
		// The server stores feedback as "userId: text".
		idleUntil(() -> personApi().suggestions.contains(me.userId + ": 很好用"));
	}

	@Test
	public void orderStatesInOrder_andAnAgreedCancelRefunds() throws Exception {
		User c = user("买家"), y = user("游咖");
		String no = paidOrder(c, y);
		// A paid order has status "10". Accepting it moves it to "11", and a second accept is
		// refused with ret "1".
		assertEquals("10", YokaApi.of(server.store()).order(no).status);
		assertEquals("0", post(y, "/yokaer/order/accept", "orderNo=" + no).getString("ret"));
		assertEquals("11", YokaApi.of(server.store()).order(no).status);
		assertEquals("1", post(y, "/yokaer/order/accept", "orderNo=" + no).getString("ret"));
		post(c, "/yokaer/order/cancel", "orderNo=" + no);
		// The buyer's cancel marks the order row unusual "1". The yokaer's agreement sets status
		// "30" and unusual "2", and the buyer's balance then reads 30.0.
		assertEquals("1", personApi().orderRow(no).get("unusual").getAsString());
		post(y, "/yokaer/order/agree_cancel", "orderNo=" + no);
		assertEquals("30", YokaApi.of(server.store()).order(no).status);
		assertEquals("2", personApi().orderRow(no).get("unusual").getAsString());
		assertEquals(30.0, c.balance, 0);

		String no2 = paidOrder(c, y);
		post(y, "/yokaer/order/accept", "orderNo=" + no2);
		String pwd = URLEncoder.encode(RsaPWDUtils.encryptByPublicKey("654321"), "UTF-8");
		// Confirming the second, accepted order sets status "3" and leaves the yokaer's balance at
		// 30.0.
		assertEquals("0", post(c, "/yokaer/order/confirm", "orderNo=" + no2 + "&payPassword=" + pwd).getString("ret"));
		assertEquals("3", YokaApi.of(server.store()).order(no2).status);
		assertEquals(30.0, y.balance, 0);
		assertEquals("0", post(c, "/yokaer/order_appraise/create", "orderNo=" + no2 + "&score=5&content=good").getString("ret"));
		// An appraisal sets the order row's appraise flag to "1".
		assertEquals("1", personApi().orderRow(no2).get("appraise").getAsString());
	}

	@Test
	public void withdrawalAboveTheBalanceIsRefused() throws Exception {
		User me = user("提现");
		me.balance = 20;
		me.payPassword = "111111";
		String pwd = URLEncoder.encode(RsaPWDUtils.encryptByPublicKey("111111"), "UTF-8");
		// A withdrawal of 25 against a balance of 20 is refused and leaves the balance at 20.0; a
		// withdrawal of 15 is accepted and leaves 20 - 15 = 5.0.
		JSONObject r = post(me, "/users/account/withdraw", "money=25&payno=a@b.c&realName=x&payPassword=" + pwd);
		assertEquals("1", r.getString("ret"));
		assertEquals(20.0, me.balance, 0);
		assertEquals("0", post(me, "/users/account/withdraw", "money=15&payno=a@b.c&realName=x&payPassword=" + pwd).getString("ret"));
		assertEquals(5.0, me.balance, 0);
	}

	@Test
	public void aWrongOldLoginPasswordIsRefused() throws Exception {
		User me = user("改密");
		String bad = URLEncoder.encode(RsaPWDUtils.encryptByPublicKey("000000"), "UTF-8");
		String nw = URLEncoder.encode(RsaPWDUtils.encryptByPublicKey("abcdef"), "UTF-8");
		// The old password "000000" is not this user's, so the change is refused and "abcdef"
		// never becomes the password.
		assertEquals("1", post(me, "/users/updateLoginPwd", "oldpassword=" + bad + "&newpassword=" + nw).getString("ret"));
		assertFalse("abcdef".equals(me.password));
	}
}
