/*
 * Drives booking on the stub server, where users, yokas and orders sit in the store reached
 * through yokaApi(). A tap on the hot list's book button starts CreatOrderActivity with the yoka's
 * id, the wheel dialogs fill the form, and submitting opens PayActivity with a stored order. The
 * second test stores a paid order at the first offered hour and checks that submitting for it, and
 * then for a past hour, is refused and creates no order.
 */
package com.fenlerio.sunflower.yoka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.main.MainActivity;
import com.fenlerio.sunflower.ui.wheel.WheelView;
import com.fenlerio.sunflower.yoka.activity.CreatOrderActivity;
import com.fenlerio.sunflower.yoka.activity.PayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.User;
import server.YokaApi;

/** Y5: booking a yoka from the hot list's book button: play type, date, time and hours from the wheel dialogs, then PayActivity. */
public class YokaBookTest extends YokaTestBase {

	/** Opens a wheel dialog with the view, turns the wheels given as (wheel id, item) pairs and confirms. */
	private static void pick(CreatOrderActivity a, int id, int... wheels) {
		// The click must come first: getLatestDialog returns whichever dialog was shown last, so
		// skipping it would turn the wheels of an older dialog. Wheels come as (id, item) pairs;
		// an odd count runs past the array's end, and no pairs confirms the dialog's defaults.
		click(a, id);
		Dialog d = ShadowDialog.getLatestDialog();
		for (int i = 0; i < wheels.length; i += 2) {
			((WheelView) d.findViewById(wheels[i])).setCurrentItem(wheels[i + 1]);
		}
		// performClick returns true only when a click listener is set, so this also proves the
		// confirm button is wired.
		assertTrue(d.findViewById(R.id.btn_myinfo_sure).performClick());
	}

	@Test
	public void y5_bookingCreatesAnOrderAndOpensPayment() throws Exception {
		User y = yoka("小美", 2, 30.57, 104.06);
		// The yoka keeps only its online price id; the fee of 10.0 asserted at the end is checked
		// under this setup.
		yokaApi().yokaer(y.userId).flPriceId = "";
		User me = registerUser(tel(), "123456", "玩家");
		MainActivity main = signedInOnYokaTab(me);
		idleUntil(() -> textsOf(main, R.id.yoka_hot_nickname).contains("小美")
				&& textsOf(main, R.id.yoka_nearby_name).contains("小美"));
		// The book buttons of both lists show; the hot list's one of 小美 is tapped.
		View nearbyBook = views(main, R.id.yoka_nearby_yue).get(textsOf(main, R.id.yoka_nearby_name).indexOf("小美"));
		View book = views(main, R.id.yoka_yue).get(textsOf(main, R.id.yoka_hot_nickname).indexOf("小美"));
		// Both lists must have laid out a book button for 小美 with a real height, not merely bound
		// it.
		assertTrue(nearbyBook.getHeight() > 0 && book.isShown() && book.getHeight() > 0);
		assertTrue(book.performClick());
		Intent booking = waitStarted(main);
		assertEquals(y.userId, booking.getStringExtra("id"));
		CreatOrderActivity a = start(CreatOrderActivity.class, booking);
		idleUntil(() -> "小美".equals(((TextView) a.findViewById(R.id.tv_nickname)).getText().toString()));

		pick(a, R.id.tv_type);
		pick(a, R.id.tv_date);
		pick(a, R.id.tv_time);
		pick(a, R.id.tv_long);
		((TextView) a.findViewById(R.id.et_tel)).setText("13812345678");
		idleUntil(() -> a.findViewById(R.id.bt_submit).isEnabled());
		click(a, R.id.bt_submit);

		Intent pay = waitStarted(a);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		// The order number travels in the orderNo extra, so the lookup checks what was stored, not
		// just that the screen opened.
		YokaApi.Order o = yokaApi().order(pay.getStringExtra("orderNo"));
		assertEquals(me.userId, o.consumerId);
		assertEquals(y.userId, o.yokaerId);
		assertEquals(10.0, o.fee, 0.001);
	}

	@Test
	public void y5_aBookedOrPastHourIsRefused() throws Exception {
		User y = yoka("小美", 2, 30.57, 104.06);
		yokaApi().yokaer(y.userId).flPriceId = "";
		User me = registerUser(tel(), "123456", "玩家");
		loginAs(me);
		CreatOrderActivity a = start(CreatOrderActivity.class, new Intent().putExtra("id", y.userId));
		idleUntil(() -> "小美".equals(((TextView) a.findViewById(R.id.tv_nickname)).getText().toString()));
		// Another user's paid order holds the hour the screen offers first.
		YokaApi.Order booked = yokaApi().newOrder(registerUser(tel(), "123456", "先到"), y.userId, "3", 1, "");
		// The workDate is built as the date text, a space, then the time text with its spaces
		// removed, to match the hour the screen offers by default.
		booked.workDate = ((TextView) a.findViewById(R.id.tv_date)).getText() + " "
				+ ((TextView) a.findViewById(R.id.tv_time)).getText().toString().replace(" ", "");
		// Status "10" is the one the pay test ends in, so this order holds that hour.
		booked.status = "10";

		pick(a, R.id.tv_type);
		pick(a, R.id.tv_long);
		((TextView) a.findViewById(R.id.et_tel)).setText("13812345678");
		idleUntil(() -> a.findViewById(R.id.bt_submit).isEnabled());
		click(a, R.id.bt_submit);
		// Submit must be enabled again after the refusal, or the second submit below would not
		// fire.
		idleUntil(() -> "订单时间冲突".equals(latestToast()) && a.findViewById(R.id.bt_submit).isEnabled());

		// January 1st of this year at 00:00 is past.
		pick(a, R.id.tv_date, R.id.wv_birth_month, 0, R.id.wv_birth_day, 0);
		pick(a, R.id.tv_time, R.id.wv_content, 0);
		click(a, R.id.bt_submit);
		idleUntil(() -> "请确认订单时间".equals(latestToast()));
		// Only the order stored above exists, so neither refused submit added one.
		assertEquals(1, yokaApi().orders().size());
	}
}
