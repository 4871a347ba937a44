/*
 * Two server calls share one handler, which tells them apart by the "url" echoed in each JSON
 * response. The recharge call yields a trade number that is handed to PayClient. Every payment
 * result then triggers a balance request, whose availAmount updates both the label and the
 * app-wide cached value.
 */
package com.fenlerio.sunflower.personCenter.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.net.Url;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import billing.PayClient;

/**
 * Recharge: the user enters an amount, the server opens a recharge record for it (Url.RECHARGE) and the
 * payment goes through the billing client. Only the server credits the wallet, once the payment is paid;
 * the balance shown is then read again from /users/account/balance. Extra "money": the balance shown
 * by the caller (optional).
 */
public class AccountRechargeActivity extends BaseActivity implements View.OnClickListener {
	private TextView balance;
	private EditText amount;
	private MyHandler mHandler = new MyHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pc_account_recharge);
		View v = findViewById(R.id.recharge_header);
		ImageView back = (ImageView) v.findViewById(R.id.default_goback);
		back.setOnClickListener(this);
		((TextView) v.findViewById(R.id.default_middle_txt)).setText("充值");
		((TextView) v.findViewById(R.id.default_right_text)).setText("");
		balance = (TextView) findViewById(R.id.recharge_balance);
		amount = (EditText) findViewById(R.id.recharge_amount);
		Button submit = (Button) findViewById(R.id.recharge_submit);
		submit.setOnClickListener(this);
		// Falls back to the balance cached by SunflowerApp, and to an empty label if neither is
		// present.
		String money = getIntent().getStringExtra("money");
		if (money == null) {
			money = SunflowerApp.getPayMoney();
		}
		balance.setText(money == null ? "" : money);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.default_goback:
			finish();
			break;
		case R.id.recharge_submit:
			String money = amount.getText().toString().trim();
			// Only emptiness is checked; the trimmed text is sent as typed.
			if (money.length() == 0) {
				Toast.makeText(this, "请输入充值金额", Toast.LENGTH_SHORT).show();
				return;
			}
			Map<String, String> param = new HashMap<String, String>();
			param.put("amount", money);
			new JsonObjectRequestForResponse(this, 1, Url.RECHARGE, param, mHandler, true);
			break;
		}
	}

	private void refreshBalance() {
		new JsonObjectRequestForResponse(this, 0, "/users/account/balance", null, mHandler, false);
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Messages other than SUCCESS are ignored here.
			if (msg.what != JsonObjectRequestForResponse.SUCCESS) {
				return;
			}
			JSONObject json = (JSONObject) msg.obj;
			String url = json.optString("url");
			// For both calls, a ret other than "0" shows the server's msg and stops.
			if (!"0".equals(json.optString("ret"))) {
				Toast.makeText(AccountRechargeActivity.this, json.optString("msg"), Toast.LENGTH_SHORT).show();
				return;
			}
			if (Url.RECHARGE.equals(url)) {
				JSONArray rows = json.optJSONArray("rows");
				// With no rows the trade number is an empty string, and it is still passed on.
				String tradeNo = rows == null || rows.length() == 0 ? "" : rows.optJSONObject(0).optString("tradeNo");
				// The amount is read from the field again at this point rather than kept from the
				// click.
				PayClient.pay(AccountRechargeActivity.this, tradeNo, amount.getText().toString().trim(),
						new PayClient.Callback() {
							@Override
							public void onResult(String tradeNo, int result) {
								if (result != PayClient.RESULT_PAID) {
									Toast.makeText(AccountRechargeActivity.this, "支付未完成", Toast.LENGTH_SHORT).show();
								}
								// Runs for every result, paid or not, so the label always ends on
								// the server's figure.
								refreshBalance();
							}
						});
			} else if (json.has("availAmount")) {
				// Cached so that a later visit without the "money" extra shows it.
				String money = json.optString("availAmount");
				balance.setText(money);
				SunflowerApp.setPayMoney(money);
			}
		}
	}
}
