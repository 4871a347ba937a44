/*
 * Shows the details of one order and lets the user pay it with a password. onCreate builds the
 * views and the handler, then requests "/yokaer/order/detail" for the order number from the
 * Intent. PayOrderHandler routes each reply by its "url": the detail reply fills the views, fee
 * and yokerId, and the pay reply shows a result dialog. On success it also sends an IM command to
 * the companion. The submit button does nothing until the detail has arrived, then compares the
 * account balance with fee to choose between a password dialog and a recharge prompt.
 */
package com.fenlerio.sunflower.yoka.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.community.ui.ChargeDialog;
import com.fenlerio.sunflower.im.cmd.HXCommand;
import com.fenlerio.sunflower.im.entity.Member;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.personCenter.activity.AccountRechargeActivity;
import com.fenlerio.sunflower.ui.CustomDialog;
import com.fenlerio.sunflower.utils.CommonUtils;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.UmUtils;
import com.fenlerio.sunflower.utils.YKLog;
import com.fenlerio.sunflower.yoka.entity.PayOrderDetail;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity implements View.OnClickListener {

	private static final String Tag = "PayActivity";

	private Button submit;

	private PayOrderHandler mHandler;

	/**
	 * Intent extra key for the order number; the same text is the request parameter name.
	 */
	public static final String ORDERID_STRING = "orderNo";

	private SimpleDraweeView yokerAvatar;

	private TextView nickName;

	private TextView address;

	private TextView tel;

	private TextView playType;

	private TextView game;

	private TextView time;

	private TextView price;

	private TextView total;

	private Gson gson;

	private String orderNo;

	/**
	 * -1 means the order detail has not loaded yet; onClick checks this before using fee.
	 */
	private double fee = -1;//至少需要充值多少钱

	/**
	 * Filled from the detail reply and used as the recipient in sendCMDMessage.
	 */
	private String yokerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_order_activity);
		// intId must run first, because it creates mHandler, which the request needs for its
		// reply.
		intId();
		getOrderDetailFromServer();
	}

	private void intId() {
		mHandler = new PayOrderHandler();
		gson = new Gson();
		ImageView goback = (ImageView) findViewById(R.id.iv_goback);
		goback.setOnClickListener(this);
		((TextView)findViewById(R.id.tv_title)).setText("订单确认");
		findViewById(R.id.tv_more).setVisibility(View.INVISIBLE);

		yokerAvatar = (SimpleDraweeView) findViewById(R.id.yoka_img);
		game = (TextView) findViewById(R.id.tv_game);
		nickName = (TextView) findViewById(R.id.tv_nickname);
		address = (TextView) findViewById(R.id.tv_address);
		time = (TextView) findViewById(R.id.tv_time);
		playType = (TextView) findViewById(R.id.tv_play_type);
		tel = (TextView) findViewById(R.id.tv_tel);
		price = (TextView) findViewById(R.id.tv_price);
		total = (TextView) findViewById(R.id.tv_total);
		submit = (Button) findViewById(R.id.bt_submit);
		submit.setOnClickListener(this);
	}

	/**
	 * Fills every view from the first row of the detail reply and sets fee from the row's fee
	 * string.
	 */
	private void initView(PayOrderDetail.Rows rows) {
		final PayOrderDetail.Yokaer yokaer = rows.getYokaer();
		FrescoUtils.setBitmapFromYouKa(yokerAvatar, yokaer.getAvatarUrl());
		yokerAvatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtils.goToPersonDetails(yokaer.getUserId(), PayActivity.this);
			}
		});

		String nickNameString = yokaer.getNickname();
		if (nickNameString != null && nickNameString.length() > 0) {
			nickName.setText(yokaer.getNickname());
		} else {
			nickName.setText("ID:" + yokaer.getUserNo());
		}

		// Game names are joined with no separator, e.g. "A" and "B" show "AB".
		String gameString = "";
		for (PayOrderDetail.Games ga : yokaer.getGames()) {
			gameString += ga.getName();
		}
		game.setText(gameString);
		PayOrderDetail.Netbar netbar = rows.getNetbar();
		String barAddr = netbar.getBarAddr();
		// The address shows only when it is non-empty and does not contain "null"; otherwise the
		// divider and the address row are hidden.
		if (barAddr != null && barAddr.length() != 0 && !barAddr.contains("null")) {
			address.setText(netbar.getBarAddr() + "\t" + netbar.getBarName());
		} else {
			findViewById(R.id.line).setVisibility(View.GONE);
			findViewById(R.id.appli_default_addr).setVisibility(View.GONE);
		}
		time.setText(rows.getWorkDate() + " ~ " + rows.getWorkDateEnd());
		String ykPriceType = rows.getYkPriceType();
		// Type "1" shows as offline play, and any other value shows as online play.
		playType.setText(ykPriceType.equals("1")? "线下陪玩" :"线上陪玩");
		tel.setText(rows.getConsumerTel());
		price.setText(rows.getPrice() + "元/小时");
		String money = rows.getFee();
		// The total shows the server's fee string as it is; it is not computed from price and
		// unit.
		total.setText(rows.getPrice() + "*" + rows.getPriceUnit() + "=" + money
				+ "元");
		// Double.parseDouble throws on a null or non-numeric fee.
		fee = Double.parseDouble(money);
	}

	private void getOrderDetailFromServer() {
		Map<String, String> param = new HashMap<String, String>();
		Intent intent = getIntent();
		orderNo = intent.getStringExtra(ORDERID_STRING);
		param.put("orderNo", orderNo);
		new JsonObjectRequestForResponse(this, 0, "/yokaer/order/detail", param, mHandler, false);
	}

	private void orderPay(String pwd) {
		Map<String, String> param = new HashMap<String, String>();
		Intent intent = getIntent();
		orderNo = intent.getStringExtra(ORDERID_STRING);
		param.put("orderNo", orderNo);
		param.put("payPassword", pwd);
		// The reply comes back to PayOrderHandler, which recognizes it by its "url".
		new JsonObjectRequestForResponse(this, 1, "/yokaer/order/pay", param, mHandler, true);
		// The analytics event is sent as soon as the request is issued, before its result is
		// known.
		sendSessionToUM();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goback:
			finish();
			break;
		case R.id.bt_submit:
			String payMoney = SunflowerApp.getPayMoney();
			// Double.parseDouble throws if the stored balance is null or not numeric.
			double money = Double.parseDouble(payMoney);
			if (fee == -1) {//查看订单详情没有结束时
			} else {
				// A balance equal to the fee is enough, e.g. balance 30.0 and fee 30.0 open the
				// password dialog.
				if (money >= fee) {
					ChargeDialog chargeDialog = new ChargeDialog(this,
							new ChargeDialog.OnPasswordDialogListener() {

								@Override
								public void check(String pwd) {
									// An empty password sends no request.
									if (pwd == null || pwd.length() == 0) {
										return;
									}
									orderPay(pwd);
								}
							}, R.style.mRewardAndPayDialogTheme);
					chargeDialog.show();
				} else {
					// When the balance is short, a dialog that cannot be cancelled by touch or
					// back offers a link to AccountRechargeActivity.
					CustomDialog.Builder builder = new CustomDialog.Builder(this);
					builder.setMessage("余额不足，请前往充值");
					builder.setTitle("提示");
					builder.setPositiveButton(new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(PayActivity.this, AccountRechargeActivity.class);
							PayActivity.this.startActivity(intent);
							dialog.dismiss();
						}
					});
					builder.setNegativeButton(new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					CustomDialog customDialog = builder.create(true);
					customDialog.setCanceledOnTouchOutside(false);
					customDialog.setCancelable(false);
					customDialog.show();
				}
			}
			break;

		default:
			break;
		}
	}

	private class PayOrderHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				try {
					// Both urls are checked separately, and a reply matching neither is ignored.
					if ("/yokaer/order/detail".equals(((JSONObject) msg.obj).getString("url"))) {
						handlerGetOrderDetailFromServer(msg);
					}
					if ("/yokaer/order/pay".equals(((JSONObject) msg.obj).getString("url"))) {
						handlerOrderPay(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}

		private void handlerOrderPay(Message msg) {
			JSONObject obj = (JSONObject) msg.obj;
			try {
				// The check uses Object.equals against the String "0", so it is true only when
				// "ret" is that string.
				if (obj.get("ret").equals("0")) {
					showPayRes(true);
					sendCMDMessage();
				} else {
					showPayRes(false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		private void handlerGetOrderDetailFromServer(Message msg) {
			JSONObject json = (JSONObject) msg.obj;
			try {
				if (json.get("ret").equals("0")) {
					PayOrderDetail yokerDetail = gson.fromJson(json.toString(), PayOrderDetail.class);
					// Only the first row is used.
					PayOrderDetail.Rows rows = yokerDetail.getRows()[0];
					yokerId = rows.getYokaer().getUserId();
					initView(rows);
				} else {
					Toast.makeText(PayActivity.this, "加载失败，请重试",
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			YKLog.i(Tag, msg.toString());
		}
	}

	private void showPayRes(final Boolean is_ok) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(is_ok ? "支付成功！" : "支付失败，请确认密码");
		builder.setTitle("提示");
		builder.setPositiveButton(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// After a successful payment, confirming the dialog disables submit, so the order
				// cannot be paid twice from this screen.
				if (is_ok) {
					submit.setText("已支付");
					submit.setEnabled(false);
				}
				dialog.dismiss();
			}
		});
		CustomDialog customDialog = builder.create(false);
		customDialog.setCanceledOnTouchOutside(false);
		customDialog.setCancelable(false);
		customDialog.show();
	}
	
	public void sendCMDMessage() {
		final Map<String, String> attrs = new HashMap<String, String>();
		Member member = SunflowerApp.getMember();
		String nickName = member.getNickname();
		String fromUserId = member.getPlayerId();
		String fromUserUrl = member.getThmPhotoURL();
		// The attributes carry the payer's name, id and photo URL, the order number and a
		// toUserType of "-1".
		attrs.put("com.fenlerio.sunflower.im.cmd.param.content", nickName + "已成功下单并付款");
		attrs.put("fromId",fromUserId);
		attrs.put("fromName",nickName);
		attrs.put("fromUserUrl",fromUserUrl);
		attrs.put("orderId",orderNo);
		attrs.put("toUserType","-1");
		// The callbacks are empty, so a failed send goes unnoticed here.
		HXCommand.sendHXCmdMessage(yokerId, "com.fenlerio.sunflower.im.cmd.order", attrs, new EMCallBack() {
			@Override
			public void onSuccess() {
			}
			@Override
			public void onProgress(int arg0, String arg1) {
			}
			@Override
			public void onError(int arg0, String arg1) {
			}
		});
	}

	private void sendSessionToUM () {
		Map<String, String> umMap = new HashMap<String, String>();
		umMap.put("type", "pay");
		// The duration is sent as a string by concatenating it with "".
		umMap.put("duration", SunflowerApp.getDuration() + "");
		UmUtils.onEvent(PayActivity.this, "yoka_order", umMap);
	}
}
