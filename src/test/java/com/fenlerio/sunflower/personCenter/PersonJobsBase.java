package com.fenlerio.sunflower.personCenter;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.ui.EditTextWithEyes;
import com.fenlerio.sunflower.utils.RsaPWDUtils;


import java.net.URLEncoder;

import server.User;

/** Helpers of the person-centre job tests: texts, list rows, the pay-password dialog. */
public abstract class PersonJobsBase extends PersonTestBase {

	protected static String text(View root, int id) {
		View v = root.findViewById(id);
		return v == null ? null : ((TextView) v).getText().toString();
	}

	protected static String text(android.app.Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The first list with this id under root whose adapter holds rows, once there is one. */
	protected static ListView filledList(View root, int id) {
		ListView[] found = new ListView[1];
		idleUntil(() -> (found[0] = find(root, id)) != null);
		return found[0];
	}

	private static ListView find(View v, int id) {
		if (v.getId() == id && v instanceof ListView && ((ListView) v).getAdapter() != null
				&& ((ListView) v).getAdapter().getCount() > 0) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = find(((ViewGroup) v).getChildAt(i), id);
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	/** Row i of the list as its adapter binds it now. */
	protected static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/** A paid order the yoka has accepted. */
	protected static String acceptedOrder(User c, User y) throws Exception {
		String no = paidOrder(c, y);
		org.junit.Assert.assertEquals("0", post(y, "/yokaer/order/accept", "orderNo=" + no).getString("ret"));
		return no;
	}

	/** An accepted order the consumer has confirmed as done. */
	protected static String doneOrder(User c, User y) throws Exception {
		String no = acceptedOrder(c, y);
		org.junit.Assert.assertEquals("0", post(c, "/yokaer/order/confirm", "orderNo=" + no + "&payPassword=" + rsa("654321")).getString("ret"));
		return no;
	}

	/** Types the pay password into the open ChargeDialog and submits it. */
	protected static void payPassword(String pwd) {
		Dialog d = dialogWith(R.id.charge_edit);
		((TextView) d.findViewById(R.id.charge_edit)).setText(pwd);
		d.findViewById(R.id.charge_submit).performClick();
	}

	/** Types into an EditText or an EditTextWithEyes. */
	protected static void type(View v, String s) {
		if (v instanceof EditTextWithEyes) {
			((EditTextWithEyes) v).getText().replace(0, ((EditTextWithEyes) v).getText().length(), s);
		} else {
			((TextView) v).setText(s);
		}
	}

	protected static String rsa(String pwd) throws Exception {
		return URLEncoder.encode(RsaPWDUtils.encryptByPublicKey(pwd), "UTF-8");
	}

	/** Taps a row as a user does: it is shown, has a size, and its first text (its label) carries a word. */
	protected static void tapRow(android.app.Activity a, int id) {
		View v = a.findViewById(id);
		idleUntil(() -> v.getHeight() > 0);
		TextView label = findText(v, "");
		org.junit.Assert.assertTrue(v.isShown() && label != null && label.getText().length() > 0);
		v.performClick();
	}

	/** A user with a balance and the pay password 111111. */
	protected static User payer(String nickname, double balance) {
		User u = user(nickname);
		u.balance = balance;
		u.payPassword = "111111";
		return u;
	}
}
