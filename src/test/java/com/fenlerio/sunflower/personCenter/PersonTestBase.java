package com.fenlerio.sunflower.personCenter;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.fenlerio.sunflower.AppTest;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.main.MainActivity;

import com.fenlerio.sunflower.utils.RsaPWDUtils;

import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

import server.PersonApi;
import server.User;
import server.YokaApi;

/** Person-centre helpers: a signed-in user on the "me" tab, the latest dialog's buttons, orders kept by the server. */
public abstract class PersonTestBase extends AppTest {

	private static int nextTel;

	protected static String tel() {
		return String.valueOf(13700000000L + (++nextTel));
	}

	protected static User user(String nickname) {
		return registerUser(tel(), "123456", nickname);
	}

	protected static PersonApi personApi() {
		return PersonApi.of(server.store());
	}

	/** MainActivity of the signed-in user, switched to the person-centre tab. */
	protected static MainActivity meTab(User me) throws Exception {
		loginAs(me);
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.main_tab_me).performClick();
		idleUntil(() -> main.findViewById(R.id.person_center_my_account_Linout) != null);
		return main;
	}

	/** The latest dialog, once it holds a view with this id. */
	protected static Dialog dialogWith(int id) {
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** Clicks the view with this id in the latest dialog (CustomDialog: bt_positive). */
	protected static void clickInDialog(int id) {
		dialogWith(id).findViewById(id).performClick();
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
	}

	/**
	 * A paid order (fee 30, tomorrow 10:00, since the server refuses a start in the past) of the consumer for
	 * a new yoka, made and paid the way the yoka screens do.
	 */
	protected static String paidOrder(User consumer, User yoka) throws Exception {
		YokaApi.of(server.store()).approve(yoka.userId).flPriceId = "1";
		consumer.balance += 30;
		consumer.payPassword = "654321";
		String no = post(consumer, "/yokaer/order/create", "date=" + java.time.LocalDate.now().plusDays(1)
				+ "&time=10:00&num=1&ykPriceId=1&yokaerId="
				+ yoka.userId + "&tel=13700000000").getJSONArray("rows").getJSONObject(0).getString("no");
		post(consumer, "/yokaer/order/pay", "orderNo=" + no + "&payPassword="
				+ URLEncoder.encode(RsaPWDUtils.encryptByPublicKey("654321"), "UTF-8"));
		return no;
	}
}
