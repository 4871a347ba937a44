/*
 * Tests wallet payment on PayActivity for an order stored straight on the stub server. payScreen
 * opens the screen and waits until both the order and the wallet balance have loaded. After that,
 * bt_submit leads either to the pay-password dialog or, when the balance is short, to a recharge
 * prompt. shows searches a dialog's whole view tree for a text, because the messages sit in views
 * without known ids.
 */
package com.fenlerio.sunflower.yoka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.personCenter.activity.AccountRechargeActivity;
import com.fenlerio.sunflower.utils.CommonUtils;
import com.fenlerio.sunflower.yoka.activity.PayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.User;
import server.YokaApi;

/** Y6: paying a new order from the wallet with the pay password; a short balance is sent to recharge. */
public class YokaPayTest extends YokaTestBase {

	/** PayActivity for a new 2-hour order at 30/h (fee 60), the wallet balance loaded as the app does. */
	private static PayActivity payScreen(User me, YokaApi.Order o) {
		PayActivity pay = start(PayActivity.class, new Intent().putExtra("orderNo", o.no));
		CommonUtils.setDefaultBalance(pay);
		idleUntil(() -> ((TextView) pay.findViewById(R.id.tv_nickname)).getText().length() > 0
				&& com.fenlerio.sunflower.application.SunflowerApp.getPayMoney().equals(String.valueOf(me.balance)));
		return pay;
	}

	/** Whether a TextView of the dialog shows the text. */
	private static boolean shows(Dialog d, String text) {
		// Breadth-first walk from the decor view; only an exact match of the whole text counts.
		java.util.ArrayDeque<android.view.View> todo = new java.util.ArrayDeque<android.view.View>();
		todo.add(d.getWindow().getDecorView());
		while (!todo.isEmpty()) {
			android.view.View v = todo.poll();
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
				return true;
			}
			if (v instanceof android.view.ViewGroup) {
				for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
					todo.add(((android.view.ViewGroup) v).getChildAt(i));
				}
			}
		}
		return false;
	}

	private static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void y6_payTakesTheFeeFromTheWallet() throws Exception {
		User y = yoka("小美", 2, 30.57, 104.06);
		User me = registerUser(tel(), "123456", "玩家");
		me.balance = 100;
		me.payPassword = "246810";
		loginAs(me);
		// Price id "1" is the offline 30/h price set by yoka(), booked for 2 hours.
		YokaApi.Order o = yokaApi().newOrder(me, y.userId, "1", 2, "1");
		o.workDate = "2026-05-01 20:00";
		PayActivity pay = payScreen(me, o);
		assertEquals("30*2=60元", ((TextView) pay.findViewById(R.id.tv_total)).getText().toString());
		// The end time is the start plus the 2 hours: 20:00 + 2 = 22:00.
		assertEquals("2026-05-01 20:00 ~ 2026-05-01 22:00", ((TextView) pay.findViewById(R.id.tv_time)).getText().toString());

		click(pay, R.id.bt_submit);
		Dialog charge = latestDialog();
		((TextView) charge.findViewById(R.id.charge_edit)).setText("246810");
		assertTrue(charge.findViewById(R.id.charge_submit).performClick());
		// Status "10" marks the order paid, and the balance falls by the fee: 100 - 60 = 40.
		idleUntil(() -> "10".equals(yokaApi().order(o.no).status));
		assertEquals(40.0, me.balance, 0.001);
		idleUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> shows(d, "支付成功！")));
	}

	@Test
	public void orderRefusedForAShortBalance() throws Exception {
		User y = yoka("小美", 2, 30.57, 104.06);
		User me = registerUser(tel(), "123456", "玩家");
		// 50 is short of the 60 fee, so the recharge prompt opens instead of the password dialog.
		me.balance = 50;
		me.payPassword = "246810";
		loginAs(me);
		YokaApi.Order o = yokaApi().newOrder(me, y.userId, "1", 2, "1");
		PayActivity pay = payScreen(me, o);

		click(pay, R.id.bt_submit);
		Dialog prompt = latestDialog();
		assertTrue(shows(prompt, "余额不足，请前往充值"));
		assertTrue(prompt.findViewById(R.id.bt_positive).performClick());
		assertEquals(AccountRechargeActivity.class.getName(), waitStarted(pay).getComponent().getClassName());
		// The order stays at status "0" and the balance is untouched.
		assertEquals("0", yokaApi().order(o.no).status);
		assertEquals(50.0, me.balance, 0.001);
	}
}
