/*
 * Drives the wallet and settings screens of the person centre against the in-process test server,
 * then checks both what the screens show and the server's own User records. Each test registers
 * fresh users, so no balance carries over between tests. Money is moved either through the
 * screens, as a user would, or by posting straight to the server's endpoints. The screens are read
 * only after their replies have arrived.
 */
package com.fenlerio.sunflower.personCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.personCenter.activity.ConsumptionActivity;
import com.fenlerio.sunflower.personCenter.activity.ModifyLoginOrAlipayActivity;
import com.fenlerio.sunflower.personCenter.activity.MyAccountActivity;
import com.fenlerio.sunflower.personCenter.activity.SystemConfigActivity;
import com.fenlerio.sunflower.personCenter.activity.WithDrawActivity;
import com.fenlerio.sunflower.personCenter.activity.WithdrawalsRecordDetailsActivity;

import org.junit.Test;

import server.CommunityApi;
import server.User;

/** P8-P10 from the wallet screen, P18 from the settings. */
public class PersonWalletTest extends PersonJobsBase {

	/** MyAccountActivity of the signed-in user, once its balance has arrived. */
	private static Activity account(User me) throws Exception {
		loginAs(me);
		Activity account = start(MyAccountActivity.class, null);
		// The balance text is empty until the account reply lands, so emptiness is checked first,
		// since Double.parseDouble would throw on "". Waiting for the exact server balance means
		// the test starts only from a fully loaded wallet.
		idleUntil(() -> !text(account, R.id.my_account_balance).isEmpty()
				&& Double.parseDouble(text(account, R.id.my_account_balance)) == me.balance);
		return account;
	}

	@Test
	public void p8_withdrawTakesTheMoneyFromTheBalance() throws Exception {
		User me = payer("提现者", 20);
		Activity account = account(me);
		click(account, R.id.withdrawals);
		Activity w = follow(account);
		assertTrue(w instanceof WithDrawActivity);
		// The layout with the account fields is shown only after the screen has loaded, so the
		// typing below waits for it to become visible.
		idleUntil(() -> w.findViewById(R.id.ohter_pay_layout).getVisibility() == android.view.View.VISIBLE);
		((TextView) w.findViewById(R.id.bind_card_name)).setText(".");
		// A bare "." as the amount is refused with the two-decimal toast, and the form stays open
		// for the real values.
		click(w, R.id.bind_submit);
		assertEquals("金额最多只能输入两位小数", latestToast());
		((TextView) w.findViewById(R.id.bind_card_name)).setText("15");
		((TextView) w.findViewById(R.id.bind_card_ph_num)).setText("me@pay.cn");
		((TextView) w.findViewById(R.id.bind_card_other_name)).setText("张三");
		click(w, R.id.bind_submit);
		// As in the other tests, a payer's pay password is "111111". Withdrawing 15 from the
		// starting 20 leaves 5, which is checked on the server's User together with the screen
		// closing.
		payPassword("111111");
		idleUntil(() -> me.balance == 5 && w.isFinishing());
	}

	/** The consumption records list of the user, opened from the wallet. */
	private static ListView consumption(User u) throws Exception {
		Activity account = account(u);
		tapRow(account, R.id.consumption_record);
		Activity records = follow(account);
		assertTrue(records instanceof ConsumptionActivity);
		return filledList(records.getWindow().getDecorView(), R.id.blacklsitview);
	}

	@Test
	public void p9_consumptionRecordsListThePaidOrder() throws Exception {
		// The yoka is made by payer with a balance of 0, so every yuan it later withdraws comes
		// from this order's income.
		User me = user("消费者"), yoka = payer("陪玩", 0);
		// paidOrder leaves the consumer's pay password at "654321", which the confirm step needs
		// again. The yoka, made by payer, withdraws with "111111".
		String no = paidOrder(me, yoka);
		// Accept and then confirm complete the order, so the fee of 30 becomes the yoka's income.
		// The withdrawal of 10 is taken from that income.
		post(yoka, "/yokaer/order/accept", "orderNo=" + no);
		post(me, "/yokaer/order/confirm", "orderNo=" + no + "&payPassword=" + rsa("654321"));
		post(yoka, "/users/account/withdraw", "money=10&payno=y@pay.cn&realName=x&payPassword=" + rsa("111111"));

		ListView list = consumption(me);
		// The consumer sees only the payment: one row, 30 taken.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("支付30元", text(row(list, 0), R.id.content_title));
		assertEquals("-30", text(row(list, 0), R.id.con_money));

		// The yoka's side: the withdrawal, pending as in the withdrawal records, then the order's income.
		ListView yokas = consumption(yoka);
		assertEquals(2, yokas.getAdapter().getCount());
		assertEquals("提现10元", text(row(yokas, 0), R.id.content_title));
		assertEquals("初始状态", text(row(yokas, 0), R.id.con_trade_state));
		assertEquals("陪玩收入30元", text(row(yokas, 1), R.id.content_title));
		assertEquals("+30", text(row(yokas, 1), R.id.con_money));
	}

	@Test
	public void p9_aTipIsListedForThePayerAndTheReceiver() throws Exception {
		User me = payer("打赏人", 20), writer = user("作者");
		String newsId = CommunityApi.of(server.store()).post(writer, "第一条", null, null, "");
		// A ret of "0" is the success the test requires. The tip moves 5 of the payer's 20 to the
		// writer.
		assertEquals("0", post(me, "/community/user_news/reward", "newsId=" + newsId + "&rewardMoney=5&payPassword="
				+ rsa("111111")).getString("ret"));
		View mine = row(consumption(me), 0);
		// Title and amount are joined so one assertion covers both. The payer's row names the
		// writer, and the writer's row names the payer.
		assertEquals("打赏给作者5元 -5", text(mine, R.id.content_title) + " " + text(mine, R.id.con_money));
		View theirs = row(consumption(writer), 0);
		assertEquals("打赏人打赏5元 +5", text(theirs, R.id.content_title) + " " + text(theirs, R.id.con_money));
	}

	@Test
	public void p10_withdrawalRecordOpensItsDetail() throws Exception {
		User me = payer("记录者", 50);
		// The withdrawal is posted straight to the server, so the records list already holds it
		// when the wallet opens.
		assertEquals("0", post(me, "/users/account/withdraw", "money=15&payno=me@pay.cn&realName=x&payPassword="
				+ rsa("111111")).getString("ret"));
		Activity account = account(me);
		tapRow(account, R.id.with_draw_record);
		Activity records = follow(account);
		ListView list = filledList(records.getWindow().getDecorView(), R.id.blacklsitview);
		// Row 0 is the only record. Its detail shows the 15 and the pending state "处理中".
		list.performItemClick(row(list, 0), 0, 0);
		Activity detail = follow(records);
		assertTrue(detail instanceof WithdrawalsRecordDetailsActivity);
		assertEquals("15元", text(detail, R.id.with_draw_money));
		assertEquals("处理中", text(detail, R.id.with_draw_status));
	}

	@Test
	public void p18_setThePayPasswordFromTheSettings() throws Exception {
		User me = user("设支付密码");
		loginAs(me);
		Activity config = start(SystemConfigActivity.class, null);
		click(config, R.id.modify_pwd);
		Activity menu = follow(config);
		tapRow(menu, R.id.modify_alipay_pwd);
		Activity set = follow(menu);
		assertTrue(set instanceof ModifyLoginOrAlipayActivity);
		// Typing waits until the header reads the pay-password title, which shows the screen was
		// opened for that password and not the login one.
		idleUntil(() -> "支付密码设置".equals(text(set.findViewById(R.id.modify_login_alipay_pwd_header), R.id.default_middle_txt)));
		type(set.findViewById(R.id.new_pwd), "222222");
		type(set.findViewById(R.id.new_pwd_again), "222222");
		click(set, R.id.modify_submit);
		// The password is read back from the server's User, so this proves the form sent it and
		// did not merely accept it.
		idleUntil(() -> "222222".equals(me.payPassword) && set.isFinishing());
	}
}
