package com.fenlerio.sunflower.yoka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.yoka.activity.CreatOrderActivity;
import com.fenlerio.sunflower.yoka.activity.PayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.User;
import server.YokaApi;

/** Y5: booking a yoka online: play type, date, time and hours from the wheel dialogs, then PayActivity. */
public class YokaBookTest extends YokaTestBase {

	/** Opens a wheel dialog with the view and confirms its current choice. */
	private static void pick(CreatOrderActivity a, int id) {
		click(a, id);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.findViewById(R.id.btn_myinfo_sure).performClick());
	}

	@Test
	public void y5_bookingCreatesAnOrderAndOpensPayment() throws Exception {
		User y = yoka("小美", 2, 30.57, 104.06);
		yokaApi().yokaer(y.userId).flPriceId = "";
		User me = registerUser(tel(), "123456", "玩家");
		loginAs(me);
		CreatOrderActivity a = start(CreatOrderActivity.class, new Intent().putExtra("id", y.userId));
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
		YokaApi.Order o = yokaApi().order(pay.getStringExtra("orderNo"));
		assertEquals(me.userId, o.consumerId);
		assertEquals(y.userId, o.yokaerId);
		assertEquals(10.0, o.fee, 0.001);
	}
}
