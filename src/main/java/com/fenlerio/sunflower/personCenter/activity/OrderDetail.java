/*
 * Shows one order's details to either side of the order, picked by the OrderType extra
 * (OrderType_Buyers or OrderType_Yokers), and lets that side act on it. LoadDataFromServer asks
 * "/yokaer/order/detail" for the order named by the OrderNo extra. OrderDetailHandler parses the
 * reply into buyersRow or yokersRow, and initView turns the row into a status code and shows or
 * hides panels for it. Each action button posts a request whose reply also comes back through the
 * handler; on success the handler sends a chat command to the other party and reloads. Reloads
 * also happen in onResume, on the "NewsComing" broadcast and every hour from a Timer.
 */
package com.fenlerio.sunflower.personCenter.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.community.ui.ChargeDialog;
import com.fenlerio.sunflower.im.activity.ChatActivity;
import com.fenlerio.sunflower.im.cmd.HXCommand;
import com.fenlerio.sunflower.im.entity.Member;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.personCenter.entity.BuyersOrderDetail;
import com.fenlerio.sunflower.personCenter.entity.OrderStatus;
import com.fenlerio.sunflower.personCenter.entity.YokersOrderDetail;
import com.fenlerio.sunflower.ui.CustomDialog;
import com.fenlerio.sunflower.ui.EditReasonDialog;
import com.fenlerio.sunflower.ui.EvaluationDialog;
import com.fenlerio.sunflower.utils.CommonUtils;
import com.fenlerio.sunflower.utils.FrescoUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener of every tappable view and handles them all in one switch
 * on view id, so each new button needs a case there.
 */
public class OrderDetail extends BaseActivity implements View.OnClickListener {

	private Gson gson;
	/**
	 * Receives the JSON reply of every request started here and routes it by the reply's "url"
	 * field.
	 */
	private OrderDetailHandler mHandler;
	/**
	 * Kept so onDestroy can unregister it; null means it is not registered.
	 */
	private BroadcastReceiver broadcastReceiver;

	private SimpleDraweeView avater;
	private ImageView orderStatusImg1, orderStatusImg2, orderStatusImg3;
	private TextView tel, nickName, playType, workDate, workTime, price,
			address, totalPrice, orderNo;
	private RelativeLayout btnEvaluation, btnAppeal, rl_sendmsg,
			rl_bo1/* 支付界面 */, rl_bo2/* 拒付界面 */, btnAgree, btnRefuse,
			btnAppeal2, btnCancleOrder2, btnCancleOrder;
	/**
	 * Values for the type field; the same numbers, as strings, are sent as "toUserType" in
	 * sendCMDMsg to name the side that receives the message.
	 */
	public static final int OrderType_Yokers = -1, OrderType_Buyers = -2;
	private LinearLayout rl_btns_1, rl_btns_2, rl_btns_4, ll_info,
			ll_work_time, ll_evaluation, ll_status1;
	private TextView btnPay, creatOrderTime, payOrderTime;
	/**
	 * payTime, sendTime and completeTime hold the shortened form from splitString for the status
	 * timeline; orderStatus is the raw buyer status string, written only by getOrderStatus.
	 */
	private String orderStatus, payTime, sendTime, completeTime, orderNum;
	private TextView buyersNicknameTextView, content, evaluationTime, money,
			ll_status2, ll_status3, orderStatus3;
	private SimpleDraweeView buyersAvater;
	private ImageView mkTel, goBack;
	private TextView title, more;
	/**
	 * type comes from the intent and is -99 when the extra is missing; status is the code from
	 * getOrderStatus, and onClick and the cancel reply handler later branch on it.
	 */
	private int type, status;
	/**
	 * Set from the first row of the latest detail reply; null until that reply arrives, and only
	 * the row that matches type is ever set.
	 */
	private YokersOrderDetail.Rows yokersRow;
	private BuyersOrderDetail.Rows buyersRow;
	/**
	 * Chosen reason and free text from the reason dialog, kept until a successful reject or cancel
	 * reply so sendCMDMsg can quote them.
	 */
	private String calReason, calContent;
	private View line1, line2;
	/**
	 * Drives the hourly reload and is cancelled in onDestroy.
	 */
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		// initId must run before initHeader, which calls methods on goBack, more and title and
		// would fail on null views.
		initId();
		initHeader();
		initMyBroadcastSeceiver();
		gson = new Gson();
		mHandler = new OrderDetailHandler();
		Intent intent = getIntent();
		// -99 marks a missing type; LoadDataFromServer then refuses to request and only shows a
		// toast.
		type = intent.getIntExtra(OrderType, -99);
		orderNum = intent.getStringExtra(OrderNo);

		// First run after 3600000 ms (one hour) and then every hour; TimerTask runs on the Timer's
		// own thread, so the reload is posted to the UI thread because it shows toasts and changes
		// views.
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				OrderDetail.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						LoadDataFromServer();
					}
				});
			}
		}, 3600000, 3600000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first load happens here, not in onCreate, so the order is also refreshed each time
		// the user returns from chat, appeal, recharge or other screens started here.
		LoadDataFromServer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering the receiver and cancelling the timer stop reloads that would otherwise
		// keep arriving after the activity is gone.
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
		if (timer != null)
			timer.cancel();
	}

	/**
	 * Listens for the "NewsComing" action and reloads the order on each one; the null check keeps
	 * the receiver from being registered twice.
	 */
	private void initMyBroadcastSeceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("NewsComing");
		if (broadcastReceiver == null) {
			broadcastReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					LoadDataFromServer();
				}
			};
			registerReceiver(broadcastReceiver, filter);
		}
	}

	private void LoadDataFromServer() {
		try {
			// Needs a known type and a non-empty order number; otherwise no request is made.
			if (type != -99 && orderNum != null && !orderNum.isEmpty()) {
				Map<String, String> param = new HashMap<String, String>();
				param.put("orderNo", orderNum);
				// The reply reaches mHandler with what == 0 and is matched there by
				// "/yokaer/order/detail"; other requests in this class pass 1 and true here
				// instead of 0 and false.
				new JsonObjectRequestForResponse(this, 0,
						"/yokaer/order/detail", param, mHandler, false);
			} else
				Toast.makeText(this, "信息获取失败", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initId() {
		goBack = (ImageView) findViewById(R.id.iv_goback);
		more = (TextView) findViewById(R.id.tv_more);
		title = (TextView) findViewById(R.id.tv_title);
		orderStatusImg1 = (ImageView) findViewById(R.id.iv_icon_status1);
		orderStatusImg2 = (ImageView) findViewById(R.id.iv_icon_status2);
		orderStatusImg3 = (ImageView) findViewById(R.id.iv_icon_status3);
		orderStatusTim1 = (TextView) findViewById(R.id.tv_status_time1);
		orderStatusTim2 = (TextView) findViewById(R.id.tv_status_time2);
		orderStatusTim3 = (TextView) findViewById(R.id.tv_status_time3);
		line1 = findViewById(R.id.v_line1);
		line2 = findViewById(R.id.v_line2);
		orderStatus3 = (TextView) findViewById(R.id.tv_order_status);
		orderNo = (TextView) findViewById(R.id.tv_order_no);
		avater = (SimpleDraweeView) findViewById(R.id.iv_avater);
		nickName = (TextView) findViewById(R.id.tv_nickname);
		playType = (TextView) findViewById(R.id.tv_play_type);
		workDate = (TextView) findViewById(R.id.tv_work_date);
		workTime = (TextView) findViewById(R.id.tv_work_time);
		price = (TextView) findViewById(R.id.tv_price);
		address = (TextView) findViewById(R.id.tv_address);
		rl_sendmsg = (RelativeLayout) findViewById(R.id.rl_sendmsg);
		tel = (TextView) findViewById(R.id.tv_tel);
		totalPrice = (TextView) findViewById(R.id.tv_total);
		btnEvaluation = (RelativeLayout) findViewById(R.id.bt_evaluation);
		btnAppeal = (RelativeLayout) findViewById(R.id.bt_appeal);
		btnAppeal2 = (RelativeLayout) findViewById(R.id.bt_appeal2);
		btnCancleOrder = (RelativeLayout) findViewById(R.id.bt_calorder_b);
		btnCancleOrder2 = (RelativeLayout) findViewById(R.id.bt_cancleorder2);
		creatOrderTime = (TextView) findViewById(R.id.tv_create_time);
		payOrderTime = (TextView) findViewById(R.id.tv_paytime);
		buyersAvater = (SimpleDraweeView) findViewById(R.id.iv_buyers_avater);
		buyersNicknameTextView = (TextView) findViewById(R.id.tv_buyers_nickname);
		content = (TextView) findViewById(R.id.tv_content);
		evaluationTime = (TextView) findViewById(R.id.tv_evaluation_time);
		money = (TextView) findViewById(R.id.tv_total_price);
		btnPay = (TextView) findViewById(R.id.bt_pay);
		btnAgree = (RelativeLayout) findViewById(R.id.bt_agree);
		btnRefuse = (RelativeLayout) findViewById(R.id.bt_refuse);
		mkTel = (ImageView) findViewById(R.id.iv_detail);
		rl_btns_1 = (LinearLayout) findViewById(R.id.rl_btns_1);
		rl_btns_2 = (LinearLayout) findViewById(R.id.rl_btns_2);
		rl_btns_4 = (LinearLayout) findViewById(R.id.rl_btns_4);
		ll_info = (LinearLayout) findViewById(R.id.ll_info);
		ll_work_time = (LinearLayout) findViewById(R.id.ll_work_time);
		ll_evaluation = (LinearLayout) findViewById(R.id.ll_evaluation);
		rl_bo1 = (RelativeLayout) findViewById(R.id.rl_bo1);
		rl_bo2 = (RelativeLayout) findViewById(R.id.rl_bo2);
		ll_status1 = (LinearLayout) findViewById(R.id.ll_status1);
		ll_status2 = (TextView) findViewById(R.id.ll_status2);
		ll_status3 = (TextView) findViewById(R.id.tv_countdown);
	}

	// 状态控件
	private TextView orderStatusTim1, orderStatusTim2, orderStatusTim3;

	/**
	 * Runs after each detail reply: works out the status code, shortens the three timeline times,
	 * fills the shared info, then shows the panels for that code. Timeline step 1 uses payTime,
	 * step 2 sendTime and step 3 completeTime; a step is lit by its "_on" icon, and line1 and
	 * line2 are coloured between lit steps.
	 */
	private void initView() {
		try {
			status = getOrderStatus();
			// Only the row that matches type is read; the timeline fields keep their old text when
			// type is neither value.
			if (type == OrderType_Buyers) {
				payTime = splitString(buyersRow.getPayTime());
				sendTime = splitString(buyersRow.getSendTime());
				completeTime = splitString(buyersRow.getCompleteTime());
			}
			if (type == OrderType_Yokers) {
				payTime = splitString(yokersRow.getPayTime());
				sendTime = splitString(yokersRow.getSendTime());
				completeTime = splitString(yokersRow.getCompleteTime());
			}
			// -99 means no row was loaded or the type is unknown, so nothing else is drawn.
			if (status == -99)
				Toast.makeText(this, "获取信息失败,请重试", Toast.LENGTH_SHORT).show();
			else {
				// Runs for every valid code before the switch, so each case only adds or hides the
				// parts that differ.
				showBaseInfo(status);
				switch (status) {
				case -6:// 已取消
					// hidView only hides views that are VISIBLE, so any view the switch does not
					// hide keeps the visibility it had from the layout or from an earlier pass.
					hidView(new View[] { mkTel, rl_btns_1, rl_btns_2, rl_btns_4,
							ll_info, ll_evaluation, rl_bo1, rl_bo2, ll_status1 });
					ll_status2.setVisibility(View.VISIBLE);
					ll_status2.setText("已取消");
					showTradingTime();
					break;
				// Only the buyer side gets panels for an unpaid order; on the yoker side only the
				// base info from showBaseInfo changes.
				case -3:// 未付款
					if (type == OrderType_Buyers) {
						showMoreOperationsB();
						showPayBtn(status);
						hidView(new View[] { mkTel, rl_btns_1, rl_btns_4,
								ll_info, ll_work_time, ll_evaluation, rl_bo2,
								ll_status2 });
						ll_status1.setVisibility(View.VISIBLE);
						orderStatus3.setText("未付款");
					}
					break;
				// Waiting for acceptance: the buyer can cancel, while the yoker gets the
				// agree/refuse panel, which onClick treats as accept or reject for this code.
				case -4:// 未接单
					if (type == OrderType_Buyers) {
						showMoreOperationsB();
						hidView(new View[] { mkTel, rl_btns_1, rl_btns_4,
								ll_info, ll_work_time, ll_evaluation, rl_bo1,
								ll_status2 });
					}
					if (type == OrderType_Yokers) {
						showCallIcon();
						showTelInfo();
						showMoreOperationsD();
						hidView(new View[] { mkTel, rl_btns_1, rl_btns_2,
								rl_btns_4, ll_info, ll_evaluation, rl_bo1,
								ll_status2 });
					}
					ll_status1.setVisibility(View.VISIBLE);
					orderStatusTim1.setText(payTime);
					orderStatus3.setText("未接单");
					orderStatusImg1
							.setBackgroundResource(R.drawable.icon_status1_on);
					showTradingTime();
					break;
				// Appeal or staff intervention; a raw status of "3" means the third timeline step
				// was reached, so it is lit and shows completeTime.
				case -10:// 申诉中 / 客服介入中
					if (type == OrderType_Buyers) {
						showMoreOperationsA(status);
						hidView(new View[] { rl_btns_2, rl_btns_4,
								ll_evaluation, rl_bo1, rl_bo2, ll_status2 });
						// The same appeal button is relabelled here; showMoreOperationsA already
						// made it visible and clickable for -10.
						TextView bt_appeal = (TextView) findViewById(R.id.tv_appeal);
						if (buyersRow.getStatus().equals("3")) {
							orderStatus3.setText("申诉中");
							bt_appeal.setText("申诉");
							orderStatusTim3.setText(completeTime);
							orderStatusImg3
									.setBackgroundResource(R.drawable.icon_status3_on);
							line2.setBackgroundColor(getResources().getColor(
									R.color.AquamarineBlue));
						} else {
							orderStatus3.setText("客服介入中");
							bt_appeal.setText("客服介入");
						}
					}
					if (type == OrderType_Yokers) {
						hidView(new View[] { rl_btns_1, rl_btns_2, rl_btns_4,
								ll_evaluation, rl_bo1, rl_bo2, ll_status2 });
						if (yokersRow.getStatus().equals("3")) {
							orderStatus3.setText("申诉中");
							orderStatusTim3.setText(completeTime);
							orderStatusImg3
									.setBackgroundResource(R.drawable.icon_status3_on);
							line2.setBackgroundColor(getResources().getColor(
									R.color.AquamarineBlue));
						} else
							orderStatus3.setText("客服介入中");
					}
					ll_status1.setVisibility(View.VISIBLE);
					orderStatusTim1.setText(payTime);
					orderStatusTim2.setText(sendTime);
					orderStatusImg1
							.setBackgroundResource(R.drawable.icon_status1_on);
					orderStatusImg2
							.setBackgroundResource(R.drawable.icon_status2_on);
					line1.setBackgroundColor(getResources().getColor(
							R.color.AquamarineBlue));
					showCallIcon();
					showTelInfo();
					showTradingTime();
					break;
				// Completed but not yet rated; for the buyer a raw status "3" with dispute "5"
				// shows the failed appeal text instead.
				case -11:// 已完成 未评价
					if (type == OrderType_Buyers) {
						if (buyersRow.getStatus().equals("3")) {
							if (buyersRow.getDispute().equals("5"))
								orderStatus3.setText("申诉失败");
							else
								orderStatus3.setText("未评价");
						} else
							orderStatus3.setText("未评价");
						hidView(new View[] { rl_btns_2, rl_btns_4, ll_evaluation,
								rl_bo1, rl_bo2, ll_status2 });
						showMoreOperationsA(status);
					}
					if (type == OrderType_Yokers) {
						orderStatus3.setText("已完成");
						hidView(new View[] { rl_btns_1, rl_btns_2, rl_btns_4,
								ll_evaluation, rl_bo1, rl_bo2, ll_status2 });
					}
					ll_status1.setVisibility(View.VISIBLE);
					orderStatusTim1.setText(payTime);
					orderStatusTim2.setText(sendTime);
					orderStatusTim3.setText(completeTime);
					orderStatusImg1
							.setBackgroundResource(R.drawable.icon_status1_on);
					orderStatusImg2
							.setBackgroundResource(R.drawable.icon_status2_on);
					orderStatusImg3
							.setBackgroundResource(R.drawable.icon_status3_on);
					line1.setBackgroundColor(getResources().getColor(
							R.color.AquamarineBlue));
					line2.setBackgroundColor(getResources().getColor(
							R.color.AquamarineBlue));
					showCallIcon();
					showTelInfo();
					showTradingTime();
					break;
				// Rated: all three steps are lit and showAssessmentInfo adds the rating panel.
				case -12:// 已评价
					hidView(new View[] { rl_btns_1, rl_btns_2, rl_bo1, rl_bo2,
							rl_btns_4, ll_status2 });
					ll_status1.setVisibility(View.VISIBLE);
					orderStatusTim1.setText(payTime);
					orderStatusTim2.setText(sendTime);
					orderStatusTim3.setText(completeTime);
					orderStatusImg1
							.setBackgroundResource(R.drawable.icon_status1_on);
					orderStatusImg2
							.setBackgroundResource(R.drawable.icon_status2_on);
					orderStatusImg3
							.setBackgroundResource(R.drawable.icon_status3_on);
					line1.setBackgroundColor(getResources().getColor(
							R.color.AquamarineBlue));
					line2.setBackgroundColor(getResources().getColor(
							R.color.AquamarineBlue));
					if (type == OrderType_Buyers)
						orderStatus3.setText("已评价");
					if (type == OrderType_Yokers)
						orderStatus3.setText("已完成");
					showCallIcon();
					showTelInfo();
					showTradingTime();
					showAssessmentInfo();
					break;
				// Successful appeal hides the timeline and shows one status line whose text
				// depends on which side is viewing.
				case -13:// 申诉成功
					ll_status2.setVisibility(View.VISIBLE);
					if (type == OrderType_Buyers)
						ll_status2.setText("申诉成功");
					else
						ll_status2.setText("买家申诉成功");
					hidView(new View[] { ll_status1, rl_btns_1, rl_btns_2,
							rl_bo1, rl_bo2, rl_btns_4 });
					showCallIcon();
					showTelInfo();
					showTradingTime();
					break;
				// Refunded: the countdown line is hidden as well, since showBaseInfo may have
				// shown it.
				case -8:// 已退款
					hidView(new View[] { rl_btns_1, rl_btns_2, rl_btns_4,
							ll_evaluation, rl_bo1, rl_bo2, ll_status1 });
					ll_status2.setVisibility(View.VISIBLE);
					ll_status2.setText("已退款");
					if (ll_status3 != null)
						ll_status3.setVisibility(View.GONE);
					showTelInfo();
					showTradingTime();
					break;
				// Refund refused: for the buyer, dispute "4" means the appeal failed and only the
				// pay panel stays; otherwise the cancel/appeal bar appears with the appeal button
				// shown.
				case -9:// 拒绝退款
					if (type == OrderType_Buyers) {
						showPayBtn(status);
						if (buyersRow.getDispute().equals("4")) {
							orderStatus3.setText("申诉失败");
							hidView(new View[] { rl_btns_1, rl_btns_2, rl_btns_4,
									ll_evaluation, rl_bo2, ll_status2 });
						} else {
							orderStatus3.setText("拒绝退款");
							showMoreOperationsE(false);
							hidView(new View[] { rl_btns_1, rl_btns_2, rl_bo2,
									ll_status2 });
						}
					}
					if (type == OrderType_Yokers) {
						hidView(new View[] { rl_btns_1, rl_btns_4, rl_btns_2,
								ll_evaluation, rl_bo1, rl_bo2, ll_status2 });
						orderStatus3.setText("游咖拒绝退款");
					}
					ll_status1.setVisibility(View.VISIBLE);
					orderStatusTim1.setText(payTime);
					orderStatusTim2.setText(sendTime);
					orderStatusImg1
							.setBackgroundResource(R.drawable.icon_status1_on);
					orderStatusImg2
							.setBackgroundResource(R.drawable.icon_status2_on);
					line1.setBackgroundColor(getResources().getColor(
							R.color.AquamarineBlue));
					showCallIcon();
					showTelInfo();
					showTradingTime();
					break;
				// Accepted: the buyer gets the cancel bar and the pay panel, which showPayBtn
				// labels for confirming completion.
				case -5:// 已接单
					if (type == OrderType_Buyers) {
						showMoreOperationsB();
						showPayBtn(status);
						hidView(new View[] { rl_btns_4, ll_evaluation, rl_bo2,
								ll_status2 });
					}
					if (type == OrderType_Yokers) {
						hidView(new View[] { rl_btns_1, rl_btns_2, rl_btns_4,
								ll_evaluation, rl_bo1, rl_bo2, ll_status2 });
					}
					showTelInfo();
					ll_status1.setVisibility(View.VISIBLE);
					orderStatusTim1.setText(payTime);
					orderStatusTim2.setText(sendTime);
					orderStatus3.setText("已接单");
					orderStatusImg1
							.setBackgroundResource(R.drawable.icon_status1_on);
					orderStatusImg2
							.setBackgroundResource(R.drawable.icon_status2_on);
					line1.setBackgroundColor(getResources().getColor(
							R.color.AquamarineBlue));
					showCallIcon();
					showTradingTime();
					break;
				// Refund pending: the yoker keeps rl_bo2 (not in this hide list) so agree and
				// refuse act on the refund.
				case -7:// 申请退款中
					if (type == OrderType_Buyers) {
						hidView(new View[] { rl_btns_1, rl_btns_2, rl_btns_4,
								ll_evaluation, rl_bo1, rl_bo2, ll_status2 });
						orderStatus3.setText("申请退款中");
					}
					if (type == OrderType_Yokers) {
						showMoreOperationsD();
						hidView(new View[] { rl_btns_1, rl_btns_2, rl_btns_4,
								ll_evaluation, rl_bo1, ll_status2 });
						orderStatus3.setText("退款未处理");
					}
					ll_status1.setVisibility(View.VISIBLE);
					orderStatusTim1.setText(payTime);
					orderStatusTim2.setText(sendTime);
					orderStatusImg1
							.setBackgroundResource(R.drawable.icon_status1_on);
					orderStatusImg2
							.setBackgroundResource(R.drawable.icon_status2_on);
					line1.setBackgroundColor(getResources().getColor(
							R.color.AquamarineBlue));
					showCallIcon();
					showTelInfo();
					showTradingTime();
					break;
				// Codes not listed leave every panel as it was.
				default:
					break;
				}
			}
		} catch (Exception e) {
			// Any failure while drawing, such as a null field or a badly formed time string, ends
			// here and the rest of the screen is left as drawn so far.
			Toast.makeText(this, "信息解析异常", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * Expects "date time" split by one space and drops the first five characters of the date. The
	 * time is cut to (date length − 5) characters, so a 10-character date and an "HH:mm:ss" time
	 * give "MM-dd HH:mm". Null or empty input gives "". Input without a space fails on strings[1],
	 * and the caller's catch handles it.
	 */
	private String splitString(String strs) {
		if (strs == null || strs.length() == 0) {
			return "";
		}
		String[] strings = strs.split(" ");
		return strings[0].substring(5, strings[0].length()) + " "
				+ strings[1].substring(0, strings[0].length() - 5);
	}

	/**
	 * GONE frees the view's space in the layout; views that are already GONE or INVISIBLE are left
	 * alone.
	 */
	private void hidView(View[] views) {
		for (View view : views) {
			if (view.getVisibility() == View.VISIBLE)
				view.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows how long until the order is confirmed automatically (raw status "11") or the payment
	 * is released (raw status "3" with transferFee "0"). This applies only to the buyer side when
	 * dispute is not "1"; in every other case the line is hidden.
	 */
	@SuppressLint("SimpleDateFormat")
	private void showCountDown() {
		if (this.type == OrderType_Buyers
				&& !buyersRow.getDispute().equals("1")) {
			int x = 0;
			if (buyersRow.getStatus().equals("11")) {
				String restOfTime = buyersRow.getRestOfTime();
				// restOfTime is in milliseconds; parseInt fails on text and on values above
				// Integer.MAX_VALUE (about 24.8 days), and initView's catch handles it.
				x = Integer.parseInt(restOfTime);
				// Converts to whole minutes; 100,000,000 ms gives 1666 minutes, which is under
				// 4320 (three days) and at least 1440 (one day), so y = 1 and x = 1666 / 60 % 24 =
				// 3, giving "1 day 3 hours".
				x = x / 60 / 1000;
				if (x <= 3 * 24 * 60) {
					ll_status3.setVisibility(View.VISIBLE);
					// Under three days but not under one day; below 60 minutes only the "under one
					// hour" text is shown.
					if (x >= 1 * 24 * 60) {// 4320 72小时 1440 24小时
						int y = x / 24 / 60;
						x = x / 60 % 24;
						ll_status3.setText("还剩" + y + "天" + x + "小时订单自动确认完成");
					} else {
						if (x >= 60)
							ll_status3.setText("还剩" + (x / 60) + "小时订单自动确认完成");
						else
							ll_status3.setText("还剩不到1小时订单自动确认完成");
					}
				}
			}
			// Uses the second remaining time; if both raw-status conditions were true, this text
			// would overwrite the first.
			if (buyersRow.getStatus().equals("3")
					&& buyersRow.getTransferFee().equals("0")) {
				String restOfTime2 = buyersRow.getRestOfTime2();
				x = Integer.parseInt(restOfTime2);
				x = x / 60 / 1000;
				if (x <= 3 * 24 * 60) {
					ll_status3.setVisibility(View.VISIBLE);
					if (x >= 1 * 24 * 60) {// 4320 72小时 1440 24小时
						int y = x / 24 / 60;
						x = x / 60 % 24;
						ll_status3.setText("还剩" + y + "天" + x + "小时付款自动打给游咖");
					} else {
						if (x >= 60)
							ll_status3.setText("还剩" + (x / 60) + "小时付款自动打给游咖");
						else
							ll_status3.setText("还剩不到1小时付款自动打给游咖");
					}
				}
			}
		} else
			ll_status3.setVisibility(View.GONE);
	}

	/**
	 * 初始化(静态)数据界面
	 * 
	 * @param status
	 */
	@SuppressLint("SetTextI18n")
	private void showBaseInfo(int status) {
		// Fills the order number, the other party's avatar and nickname, play type, work time,
		// price and address. A buyer sees the yokaer; a yoker sees the consumer.
		if (type == OrderType_Buyers) {
			orderNo.setText(buyersRow.getNo());
			FrescoUtils.setBitmapFromYouKa(avater, buyersRow.getYokaer()
					.getAvatarUrl());
			nickName.setText(buyersRow.getYokaer().getNickname());
			String ykPriceType = buyersRow.getYkPriceType();
			// Price type "1" is the offline label; every other value, including an empty one, gets
			// the online label.
			playType.setText(ykPriceType.equals("1") ? "线下陪玩" : "线上陪玩");
			// Date and time are split on a space; the date comes from the start value only and the
			// time range is "start-end", so both values must contain a space.
			String[] workDateStr = buyersRow.getWorkDate().split(" ");
			String[] endDateStr = buyersRow.getWorkDateEnd().split(" ");
			workDate.setText(workDateStr[0]);
			workTime.setText(workDateStr[1] + "-" + endDateStr[1]);
			price.setText(buyersRow.getPrice() + "元/小时 x" + buyersRow.getNum());
			BuyersOrderDetail.Netbar netbar = buyersRow.getNetbar();
			String barAddr = netbar.getBarAddr();
			// The address row and its divider are hidden when the address is null, empty, or holds
			// the text "null".
			if (barAddr == null || barAddr.length() == 0
					|| barAddr.contains("null")) {
				findViewById(R.id.line).setVisibility(View.GONE);
				findViewById(R.id.ll_address).setVisibility(View.GONE);
			} else {
				address.setText(netbar.getBarName() + "\t" + barAddr);
			}
		} else {
			orderNo.setText(yokersRow.getNo());
			FrescoUtils.setBitmapFromYouKa(avater, yokersRow.getConsumer()
					.getFigureUrl());
			nickName.setText(yokersRow.getConsumer().getNickname());
			String ykPriceType = yokersRow.getYkPriceType();
			playType.setText(ykPriceType.equals("1") ? "线下陪玩" : "线上陪玩");
			String[] workDateStr = yokersRow.getWorkDate().split(" ");
			String[] endDateStr = yokersRow.getWorkDateEnd().split(" ");
			workDate.setText(workDateStr[0]);
			workTime.setText(workDateStr[1] + "-" + endDateStr[1]);
			price.setText(yokersRow.getPrice() + "元/小时 x" + yokersRow.getNum());

			YokersOrderDetail.Netbar netbar = yokersRow.getNetbar();
			String barAddr = netbar.getBarAddr();
			if (barAddr == null || barAddr.length() == 0
					|| barAddr.contains("null")) {
				findViewById(R.id.line).setVisibility(View.GONE);
				findViewById(R.id.ll_address).setVisibility(View.GONE);
			} else {
				address.setText(netbar.getBarName() + "\t" + netbar.getBarAddr());
			}
		}
		// 设置头像点击事件，进主页
		avater.setOnClickListener(this);
		// 进入聊天
		rl_sendmsg.setOnClickListener(this);
		// Runs last, so the countdown reflects the row just drawn.
		showCountDown();
	}

	/**
	 * 显示同意/拒绝按钮
	 */
	private void showMoreOperationsD() {
		// Meaning of agree and refuse depends on status in onClick: accept/reject at -4, otherwise
		// agree/disagree to a refund.
		rl_bo2.setVisibility(View.VISIBLE);
		btnAgree.setOnClickListener(this);
		btnRefuse.setOnClickListener(this);
	}

	/**
	 * 显示申诉/取消按钮栏, b为true时隐藏申诉按钮
	 * 
	 * @param b
	 */
	private void showMoreOperationsE(Boolean b) {
		// The cancel button always gets the listener; its click runs the same code as the buyer's
		// cancel button in rl_btns_2.
		rl_btns_4.setVisibility(View.VISIBLE);
		if (b) {
			btnAppeal2.setVisibility(View.GONE);
		} else {
			btnAppeal2.setVisibility(View.VISIBLE);
			btnAppeal2.setOnClickListener(this);
		}
		btnCancleOrder2.setOnClickListener(this);
	}

	/**
	 * The button text carries the action: onClick compares it with "支付" to choose payment, and any
	 * other text means confirming completion.
	 */
	private void showPayBtn(int status) {
		rl_bo1.setVisibility(View.VISIBLE);
		if (status == -3)
			btnPay.setText("支付");
		else
			btnPay.setText("陪玩完成");
		btnPay.setOnClickListener(this);
		// buyersRow is read without a type check, so this is called only on the buyer side.
		money.setText(buyersRow.getFee() + "元");
	}

	/**
	 * 显示评价信息
	 */
	@SuppressLint("SetTextI18n")
	public void showAssessmentInfo() {
		// 总体显示
		ll_evaluation.setVisibility(View.VISIBLE);

		// 设置头像点击事件，进主页
		buyersAvater.setOnClickListener(this);

		// On the buyer side the reviewer is the logged-in member, so the picture and name come
		// from SunflowerApp, not from the row.
		if (type == OrderType_Buyers) {
			// 设置头像网络地址链接
			FrescoUtils.setBitmapFromYouKa(buyersAvater, SunflowerApp
					.getMember().getThmPhotoURL());
			// 买家昵称
			buyersNicknameTextView
					.setText(SunflowerApp.getMember().getNickname());

			BuyersOrderDetail.AppraiseData appraiseData = buyersRow
					.getAppraiseData();

			// 评价时间
			evaluationTime.setText(appraiseData.getWriteTime());

			// 评论的内容
			content.setText(appraiseData.getContent());

		} else {
			YokersOrderDetail.Consumer consumer = yokersRow.getConsumer();
			// 设置头像网络地址链接
			FrescoUtils.setBitmapFromYouKa(buyersAvater,
					consumer.getFigureUrl());
			buyersNicknameTextView.setText(consumer.getNickname());
			YokersOrderDetail.AppraiseData appraiseData = yokersRow
					.getAppraiseData();
			evaluationTime.setText(appraiseData.getWriteTime());
			content.setText(appraiseData.getContent());
		}
	}

	/**
	 * 设置下单时间、付款时间
	 */
	@SuppressLint("SetTextI18n")
	private void showTradingTime() {
		ll_work_time.setVisibility(View.VISIBLE);
		// These locals hide the fields of the same name and show the raw server times, not the
		// shortened timeline form.
		String createTime = null, payTime = null;
		if (type == OrderType_Buyers) {
			createTime = buyersRow.getCreateTime();
			payTime = buyersRow.getPayTime();
		}
		if (type == OrderType_Yokers) {
			createTime = yokersRow.getCreateTime();
			payTime = yokersRow.getPayTime();
		}
		if (createTime != null)
			creatOrderTime.setText(createTime);
		// With no pay time, the pay time row and its dividers are hidden; R.id.line is the same
		// divider that showBaseInfo hides for a missing address.
		if (payTime == null || payTime.length() == 0) {
			findViewById(R.id.line).setVisibility(View.GONE);
			findViewById(R.id.pay_time).setVisibility(View.GONE);
			findViewById(R.id.pay_time_line).setVisibility(View.GONE);
		} else
			payOrderTime.setText(payTime);
	}

	/**
	 * 设置联系电话、订单总金额
	 */
	private void showTelInfo() {
		// The buyer sees the yokaer's contact and the yoker sees the consumer's phone; onClick
		// reads this text back for the call button.
		ll_info.setVisibility(View.VISIBLE);
		if (type == OrderType_Buyers) {
			tel.setText(buyersRow.getYokaer().getContract());
			totalPrice.setText(buyersRow.getFee() + "元");
		} else {
			tel.setText(yokersRow.getConsumerTel());
			totalPrice.setText(yokersRow.getFee() + "元");
		}
	}

	/**
	 * 显示买家更多操作 取消订单 退款等操作 默认显示退款
	 */
	private void showMoreOperationsB() {
		rl_btns_2.setVisibility(View.VISIBLE);

		// Before payment or acceptance (-3, -4) the button cancels outright; later it asks for a
		// refund. onClick checks the same two codes to pick the dialog.
		if (status == -3 || status == -4)
			((TextView) findViewById(R.id.tv_cancle)).setText("取消订单");
		else
			((TextView) findViewById(R.id.tv_cancle)).setText("申请退款");
		btnCancleOrder.setOnClickListener(this);
	}

	/**
	 * 显示买家的评价/申诉按钮
	 */
	private void showMoreOperationsA(int status) {
		// Outside -10, appeal appears only when the raw status is "3", dispute is not "5" and
		// transferFee is not "true"; the rating button is always shown.
		if (status != -10) {
			if (buyersRow.getStatus().equals("3")) {
				if (buyersRow.getDispute().equals("5")
						|| buyersRow.getTransferFee().equals("true")) {
					btnAppeal.setVisibility(View.GONE);
				} else {
					btnAppeal.setVisibility(View.VISIBLE);
					btnAppeal.setOnClickListener(this);
				}
			} else
				btnAppeal.setVisibility(View.GONE);
			btnEvaluation.setVisibility(View.VISIBLE);
			btnEvaluation.setOnClickListener(this);
		} else {
			// INVISIBLE keeps the rating button's space so the appeal button keeps its place in
			// the bar.
			btnEvaluation.setVisibility(View.INVISIBLE);
			btnAppeal.setVisibility(View.VISIBLE);
			btnAppeal.setOnClickListener(this);
		}
		rl_btns_1.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取订单状态
	 * 
	 * @return
	 */
	private int getOrderStatus() {
		// Passes the row's status, unusual, dispute and appraise strings to
		// OrderStatus.judgeState, which gives the code initView switches on.
		int judgeState;
		if (type == OrderType_Buyers && buyersRow != null) {
			orderStatus = buyersRow.getStatus();
			String unusual = buyersRow.getUnusual();
			String dispute = buyersRow.getDispute();
			String appraise = buyersRow.getAppraise();
			judgeState = OrderStatus.judgeState(orderStatus, unusual, dispute,
					appraise);
		} else if (type == OrderType_Yokers && yokersRow != null) {
			String status = yokersRow.getStatus();
			String unusual = yokersRow.getUnusual();
			String dispute = yokersRow.getDispute();
			String appraise = yokersRow.getAppraise();
			judgeState = OrderStatus.judgeState(status, unusual, dispute,
					appraise);
		} else
			judgeState = -99;
		return judgeState;
	}

	private void initHeader() {
		// Uses views from initId, so it must run after it.
		goBack.setOnClickListener(this);
		more.setVisibility(View.GONE);
		title.setText("订单详情");
	}

	private void showCallIcon() {
		// The phone icon opens the call confirmation in onClick (case iv_detail).
		mkTel.setImageResource(R.drawable.icon_call);
		mkTel.setOnClickListener(this);
		mkTel.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Most cases read buyersRow or yokersRow, which are set only after a detail reply, and
		// buttons get listeners only once initView has drawn them.
		switch (v.getId()) {
		case R.id.iv_avater:
			// The header avatar opens the other party's page: the yokaer for a buyer and the
			// consumer for a yoker.
			if (type == OrderType_Buyers)
				CommonUtils.goToPersonDetails(buyersRow.getYokaer()
						.getUserId(), OrderDetail.this);
			else
				CommonUtils.goToPersonDetails(yokersRow.getConsumer()
						.getUserId(), OrderDetail.this);
			break;
		case R.id.rl_sendmsg:// 发消息
			// Chat extras name the other party as target and the logged-in member as sender;
			// chatType is fixed at 1.
			Member member = SunflowerApp.getMember();
			Intent chat = new Intent(OrderDetail.this, ChatActivity.class);
			if (type == OrderType_Buyers) {
				BuyersOrderDetail.Yokaer yokaer = buyersRow.getYokaer();
				chat.putExtra("userId", yokaer.getUserId());
				chat.putExtra("toNickname", yokaer.getNickname());
				chat.putExtra("toFigureUrl", yokaer.getAvatarUrl());
			} else {
				YokersOrderDetail.Consumer consumer = yokersRow.getConsumer();
				chat.putExtra("userId", consumer.getUserId());
				chat.putExtra("toNickname", consumer.getNickname());
				chat.putExtra("toFigureUrl", consumer.getFigureUrl());
			}
			// 聊天的基本属性
			chat.putExtra("chatType", 1);
			chat.putExtra("fromNickname", member.getNickname());
			chat.putExtra("fromFigureUrl", member.getThmPhotoURL());
			startActivity(chat);
			break;
		// A successful rating reloads the order, which moves it to the rated view.
		case R.id.bt_evaluation:// 仅限买家评分
			EvaluationDialog.Builder builder = new EvaluationDialog.Builder(
					this, buyersRow.getNo());
			builder.setOnResult(new EvaluationDialog.OnResult() {

				@Override
				public void setResult(Boolean result) {
					if (result)
						LoadDataFromServer();
				}
			});
			builder.create().show();
			break;
		case R.id.bt_appeal:
		case R.id.bt_appeal2: {
			// 跳转到申诉界面
			Intent intent = new Intent();
			// Only the buyer side shows appeal buttons, so this reads buyersRow.
			intent.putExtra("OrderNo", buyersRow.getNo());
			intent.putExtra("yokerId", buyersRow.getYokaer().getUserId());
			intent.setClass(this, AppealActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.bt_calorder_b:
		case R.id.bt_cancleorder2:
			// Before payment or acceptance, a yes/no dialog cancels directly; after that, the
			// reason dialog is shown and its reason goes into the refund message.
			if (status == -3 || status == -4)
				showCustomDialog(4);
			else
				showEditReasonDialog(2);
			break;
		case R.id.iv_buyers_avater:
			if(type == OrderType_Buyers)
				CommonUtils.goToPersonDetails(SunflowerApp
				.getMember().getPlayerId(), OrderDetail.this);
			else
				CommonUtils.goToPersonDetails(yokersRow.getConsumer()
						.getUserId(), OrderDetail.this);
			break;
		case R.id.bt_pay:
			// The trimmed label set by showPayBtn decides between paying and confirming
			// completion.
			String payStr = btnPay.getText().toString().trim();
			if ("支付".equals(payStr)) {
				// 去判断余额
				String payMoney = SunflowerApp.getPayMoney();
				// Both the balance and the fee must be numeric strings; a parse failure is not
				// caught here.
				double money = Double.parseDouble(payMoney);
				int fee = Integer.parseInt(buyersRow.getFee());
				// A fee of -1 stops the tap with no message.
				if (fee == -1)
					return;
				// With a balance of 50.5 and a fee of 60, 50.5 < 60, so the recharge prompt opens;
				// with a balance of 60 or more, the password dialog opens.
				if (money >= fee) {// 余额充足则输入密码支付，不足则跳转充值
					ChargeDialog chargeDialog = new ChargeDialog(this,
							new ChargeDialog.OnPasswordDialogListener() {

								@Override
								public void check(String pwd) {
									// Pays by orderNum from the intent, while the other requests
									// here use the order number from the loaded row.
									Map<String, String> param = new HashMap<String, String>();
									param.put("orderNo", orderNum);
									param.put("payPassword", pwd);
									// 调取接口支付订单
									new JsonObjectRequestForResponse(
											OrderDetail.this, 1,
											"/yokaer/order/pay", param,
											mHandler, true);
								}
							}, R.style.mRewardAndPayDialogTheme);
					chargeDialog.show();
				} else
					showCustomDialog(1);
			} else {
				// 陪玩完成
				ChargeDialog chargeDialog = new ChargeDialog(this,
						new ChargeDialog.OnPasswordDialogListener() {

							@Override
							public void check(String pwd) {
								// Completion also needs the payment password, sent with the order
								// number in ConfirmCompletionFromServer.
								ConfirmCompletionFromServer(pwd);
							}
						}, R.style.mRewardAndPayDialogTheme);
				chargeDialog.show();
			}
			break;
		case R.id.bt_agree:
			// At -4 agreeing accepts the order; in any other state (the panel is shown only at -7)
			// it agrees to the refund and also sends consumerId.
			if (type == OrderType_Yokers) {
				if(status == -4){
					Map<String, String> param = new HashMap<String, String>();
					param.put("orderNo", yokersRow.getNo());
					new JsonObjectRequestForResponse(this, 1,
							"/yokaer/order/accept", param, mHandler, true);
				}else{
					Map<String, String> param = new HashMap<String, String>();
					param.put("orderNo", yokersRow.getNo());
					param.put("consumerId", yokersRow.getConsumer().getUserId());
					new JsonObjectRequestForResponse(this, 1,
							"/yokaer/order/agree_cancel", param, mHandler, true);
				}
			}
			break;
		case R.id.bt_refuse:
			if (type == OrderType_Yokers){
				// At -4 refusing opens the reject-reason dialog; otherwise it asks to confirm
				// refusing the refund.
				if(status == -4)
					showEditReasonDialog(1);
				else 
					showCustomDialog(3);
			}
			break;
		case R.id.iv_goback:
			finish();
			break;
		case R.id.iv_detail:
			// The number is read from the tel view that showTelInfo filled; an empty view stops
			// the call with a toast.
			final String telStr = tel.getText().toString();
			if (telStr == null || telStr.isEmpty()) {
				Toast.makeText(OrderDetail.this, "电话号码错误",
						Toast.LENGTH_SHORT).show();
				return;
			}
			CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
			customBuilder.setMessage("确认要呼叫  " + telStr + "  吗？");
			customBuilder.setTitle("提示");
			customBuilder.setNegativeButton(new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			customBuilder.setPositiveButton(new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							// The CALL action with a "tel:" URI is passed to
							// CommonUtils.callOrDial only after the user confirms.
							intent.setAction("android.intent.action.CALL");
							intent.setData(Uri.parse("tel:" + telStr));
							CommonUtils.callOrDial(OrderDetail.this, intent);
							dialog.dismiss();
						}
					});
			CustomDialog customDialog = customBuilder.create(true);
			// The dialog closes only through its buttons, not by tapping outside or pressing back.
			customDialog.setCanceledOnTouchOutside(false);
			customDialog.setCancelable(false);
			customDialog.show();
			break;
		}
	}

	// 完成陪玩
	private void ConfirmCompletionFromServer(String pwd) {
		// Sends the order number and the password typed in ChargeDialog; the reply is handled by
		// HandlerOrderConfrmFromServer.
		Map<String, String> param = new HashMap<String, String>();
		param.put("orderNo", buyersRow.getNo());
		param.put("payPassword", pwd);
		new JsonObjectRequestForResponse(this, 1,
				"/yokaer/order/confirm", param, mHandler, true);
	}

	/**
	 * Index 1 gives the yoker's reject reasons; any other index gives the buyer's cancel reasons.
	 * The request itself sends only orderNo, and the chosen reason reaches the other party only
	 * through the chat command sent after success.
	 */
	private void showEditReasonDialog(final int index) {
		String[] strs;
		switch (index) {
		case 1:
			strs = new String[] { "买家未联系直接下单,订单与其他订单时间冲突", "订单地址太远,不能按时抵达", "其他" };
			break;
		default:
			strs = new String[] { "游咖临时有事,已和卖家协商", "本人突发状况去不了,已和游咖协商", "下错订单",
					"其他" };
			break;
		}
		EditReasonDialog.Builder builder = new EditReasonDialog.Builder(this,
				strs);

		builder.setOnResult(new EditReasonDialog.OnResult() {

			@Override
			public void setResult(int nom, String str) {
				// nom indexes strs, so it must be within the list shown; the free text is kept
				// even when empty.
				calReason = strs[nom];
				calContent = str;
				Map<String, String> param;
				// Index 1 rejects for the yoker and index 2 cancels for the buyer; any other index
				// stores the reason without sending a request.
				switch (index) {
				case 1:
					param = new HashMap<String, String>();
					param.put("orderNo", yokersRow.getNo());
					new JsonObjectRequestForResponse(OrderDetail.this,
							1, "/yokaer/order/reject", param,
							mHandler, true);
					break;
				case 2:
					param = new HashMap<String, String>();
					param.put("orderNo", buyersRow.getNo());
					new JsonObjectRequestForResponse(OrderDetail.this,
							1, "/yokaer/order/cancel", param,
							mHandler, true);
					break;
				default:
					break;
				}

			}
		});
		builder.create().show();
	}

	/**
	 * Index 1 prompts to recharge, 3 confirms refusing a refund and 4 confirms cancelling; any
	 * other index gives an empty message whose positive button only closes the dialog.
	 */
	private void showCustomDialog(final int index) {
		String content = "";
		switch (index) {
		case 1:
			content = "余额不足，请前往充值";
			break;
		case 3:
			content = "确定要拒绝退款吗？";
			break;
		case 4:
			content = "确认要取消订单吗?";
			break;
		default:
			break;
		}

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(content);
		builder.setTitle("提示");

		builder.setPositiveButton(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button acts; the dialog is closed after the action starts.
				switch (index) {
				case 1:
					startActivity(new Intent(OrderDetail.this,
							AccountRechargeActivity.class));
					break;
				case 3:
					Map<String, String> param2 = new HashMap<String, String>();
					param2.put("orderNo", yokersRow.getNo());
					param2.put("consumerId", yokersRow.getConsumer().getUserId());
					new JsonObjectRequestForResponse(OrderDetail.this,
							1, "/yokaer/order/disagree_cancel", param2,
							mHandler, true);
					break;
				case 4:
					Map<String, String> param3 = new HashMap<String, String>();
					param3.put("orderNo", buyersRow.getNo());
					new JsonObjectRequestForResponse(OrderDetail.this,
							1, "/yokaer/order/cancel", param3,
							mHandler, true);
					break;
				default:
					break;
				}
				dialog.dismiss();
			}
		});

		builder.setNegativeButton(

				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// Not cancellable by back or outside taps, so the user must choose one of the two buttons.
		CustomDialog customDialog = builder.create(true);
		customDialog.setCanceledOnTouchOutside(false);
		customDialog.setCancelable(false);

		customDialog.show();
	}

	/**
	 * 向订单另一方发送订单命令消息
	 * 
	 * @param isYoker
	 * @param index
	 */
	private void sendCMDMsg(Boolean isYoker, int index) {
		// Sends a command chat message to the other party on the
		// "com.fenlerio.sunflower.im.cmd.order" action. The text is the sender's nickname followed
		// by the message for the index (1 accepted, 2 rejected with reason, 3 refund agreed, 4
		// refund refused, 5 refund requested with reason, 6 paid, 7 confirmed, 8 cancelled).
		// Unknown indexes send the nickname alone.
		Map<String, String> attrs = new HashMap<String, String>();
		Member member = SunflowerApp.getMember();
		String nickName = member.getNickname();
		String fromUserId = member.getPlayerId();
		String fromUserUrl = member.getThmPhotoURL();
		String str;
		String contentStr = "";
		switch (index) {
		case 1:
			contentStr = "已接单,请在陪玩结束后确认订单,祝您游戏愉快";
			break;
		case 2:
			// Cases 2 and 5 read calReason and calContent from the reason dialog; the supplement
			// line is added only when the free text is not empty.
			if (calContent == null || calContent.length() == 0)
				contentStr = "拒绝了你的订单,请重新下单\n拒绝理由: " + calReason;
			else {
				contentStr = "拒绝了你的订单,请重新下单\n拒绝理由: " + calReason + "\n补充原因: "
						+ calContent;
			}
			break;
		case 3:
			contentStr = "同意了退款,退款已退回您的账户";
			break;
		case 4:
			contentStr = "拒绝了退款,订单将继续执行,如有需要请联系客服";
			break;
		case 5:
			if (calContent == null || calContent.length() == 0)
				contentStr = "申请取消订单并退款\n退款理由: " + calReason;
			else
				contentStr = "申请取消订单并退款\n退款理由: " + calReason + "\n补充原因: "
						+ calContent;
			break;
		case 6:
			contentStr = "已成功下单并付款";
			break;
		case 7:
			contentStr = "已确认完成";
			break;
		case 8:
			contentStr = "取消了订单";
			break;
		default:
			break;
		}

		// true means the yoker is sending, so the target is the consumer and toUserType is "-2";
		// false targets the yokaer with "-1".
		if (isYoker) {
			String toId = yokersRow.getConsumer().getUserId();
			str = nickName + contentStr;
			attrs.put("toUserType", "-2");
			attrs.put("com.fenlerio.sunflower.im.cmd.param.content", str);
			attrs.put("fromId", fromUserId);
			attrs.put("fromName", nickName);
			attrs.put("fromUserUrl", fromUserUrl);
			attrs.put("orderId", orderNum);
			// The callback methods are empty, so a failed send changes nothing on screen.
			HXCommand.sendHXCmdMessage(toId,
					"com.fenlerio.sunflower.im.cmd.order", attrs, new EMCallBack() {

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
		} else {
			String toId = buyersRow.getYokaer().getUserId();
			str = nickName + contentStr;
			attrs.put("toUserType", "-1");
			attrs.put("com.fenlerio.sunflower.im.cmd.param.content", str);
			attrs.put("fromId", fromUserId);
			attrs.put("fromName", nickName);
			attrs.put("fromUserUrl", fromUserUrl);
			attrs.put("orderId", orderNum);
			HXCommand.sendHXCmdMessage(toId,
					"com.fenlerio.sunflower.im.cmd.order", attrs, new EMCallBack() {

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
	}

	/**
	 * Only what == 0 is handled; each branch below compares the reply's "url" with one endpoint
	 * and calls its handler, and a reply whose url matches none is dropped.
	 */
	private class OrderDetailHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				try {
					// If "url" is missing, getString throws JSONException, which is only logged.
					if ("/yokaer/order/detail".equals(((JSONObject) msg.obj)
							.getString("url")))
						HandlerGetOrderDetailFromServer(msg);
					if ("/yokaer/order/pay".equals(((JSONObject) msg.obj)
							.getString("url")))
						HandlerOrderPayFromServer(msg);
					if ("/yokaer/order/cancel".equals(((JSONObject) msg.obj)
							.getString("url")))
						HandlerOrderCancelFromServer(msg);
					if ("/yokaer/order/accept".equals(((JSONObject) msg.obj)
							.getString("url")))
						HandlerOrderAcceptFromServer(msg);
					if ("/yokaer/order/reject".equals(((JSONObject) msg.obj)
							.getString("url")))
						HandlerOrderRegectFromServer(msg);
					if ("/yokaer/order/disagree_cancel"
							.equals(((JSONObject) msg.obj).getString("url")))
						HandlerOrderDisagreeCancelFromServer(msg);
					if ("/yokaer/order/agree_cancel"
							.equals(((JSONObject) msg.obj).getString("url")))
						HandlerOrderAgreeCancelFromServer(msg);
					if ("/yokaer/order/confirm"
							.equals(((JSONObject) msg.obj).getString("url")))
						HandlerOrderConfrmFromServer(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}

		private void HandlerOrderConfrmFromServer(Message msg) {
			JSONObject obj = (JSONObject) msg.obj;
			try {
				// "ret" must be the string "0"; a number 0 in the JSON would not equal the string,
				// so it counts as failure. A missing "ret" throws and shows the same failure
				// toast.
				if (obj.get("ret").equals("0")) {
					// Confirmation is done by the buyer, so false sends message 7 to the yokaer.
					sendCMDMsg(false, 7);
					LoadDataFromServer();
				} else {
					Toast.makeText(OrderDetail.this, "确认完成失败，请重试",
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				Toast.makeText(OrderDetail.this, "确认完成失败，请重试",
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}

		private void HandlerOrderAgreeCancelFromServer(Message msg) {
			JSONObject obj = (JSONObject) msg.obj;
			try {
				if (obj.get("ret").equals("0")) {
					// The yoker agreed to the refund, so message 3 goes to the consumer before the
					// reload.
					sendCMDMsg(true, 3);
					LoadDataFromServer();
				} else
					Toast.makeText(OrderDetail.this, "同意失败，请重试",
							Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				Toast.makeText(OrderDetail.this, "同意失败，请重试",
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}

		private void HandlerOrderDisagreeCancelFromServer(Message msg) {
			JSONObject obj = (JSONObject) msg.obj;
			try {
				if (obj.get("ret").equals("0")) {
					// Message 4 tells the consumer the refund was refused and the order goes on.
					sendCMDMsg(true, 4);
					LoadDataFromServer();
				} else
					Toast.makeText(OrderDetail.this, "拒绝失败，请重试",
							Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				Toast.makeText(OrderDetail.this, "拒绝失败，请重试",
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}

		private void HandlerOrderRegectFromServer(Message msg) {
			JSONObject obj = (JSONObject) msg.obj;
			try {
				if (obj.get("ret").equals("0")) {
					// Message 2 quotes calReason and calContent from the reject dialog.
					sendCMDMsg(true, 2);
					LoadDataFromServer();
				} else
					Toast.makeText(OrderDetail.this, "拒绝失败，请重试",
							Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				Toast.makeText(OrderDetail.this, "拒绝失败，请重试",
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}

		private void HandlerOrderAcceptFromServer(Message msg) {
			JSONObject obj = (JSONObject) msg.obj;
			try {
				if (obj.get("ret").equals("0")) {
					// Message 1 tells the consumer the order was accepted.
					sendCMDMsg(true, 1);
					LoadDataFromServer();
				} else
					Toast.makeText(OrderDetail.this, "接单失败，请重试",
							Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				Toast.makeText(OrderDetail.this, "接单失败，请重试",
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}

		private void HandlerOrderCancelFromServer(Message msg) {
			JSONObject obj = (JSONObject) msg.obj;
			try {
				if (obj.get("ret").equals("0")) {
					LoadDataFromServer();
					// status is the value initView last worked out: -4 sends cancel message 8, -3
					// (unpaid) sends nothing, and any other code sends refund request 5 with the
					// dialog's reason.
					if(status == -4)
						sendCMDMsg(false, 8);// 取消订单
					else if(status != -3)
						sendCMDMsg(false, 5);// 申请退款
				} else
					Toast.makeText(OrderDetail.this, "系统异常，请重试",
							Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				Toast.makeText(OrderDetail.this, "系统异常，请重试",
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}

		private void HandlerOrderPayFromServer(Message msg) {
			JSONObject obj = (JSONObject) msg.obj;
			try {
				// After a successful payment, message 6 goes to the yokaer and the reload shows
				// the next state.
				if (obj.get("ret").equals("0")) {
					Toast.makeText(OrderDetail.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					LoadDataFromServer();
					sendCMDMsg(false, 6);
				} else
					Toast.makeText(OrderDetail.this, "支付失败", Toast.LENGTH_SHORT)
							.show();

			} catch (JSONException e) {
				Toast.makeText(OrderDetail.this, "支付失败", Toast.LENGTH_SHORT)
						.show();
				e.printStackTrace();
			}

		}

		/**
		 * Gson maps the whole reply onto the detail class for the current type, and only the first
		 * row is used.
		 */
		private void HandlerGetOrderDetailFromServer(Message msg) {
			JSONObject json = (JSONObject) msg.obj;
			try {
				if (json.get("ret").equals("0")) {
					if (type == OrderType_Buyers) {
						BuyersOrderDetail buyersOrderDetail = gson.fromJson(
								json.toString(), BuyersOrderDetail.class);
						BuyersOrderDetail.Rows[] rows = buyersOrderDetail
								.getRows();
						// With no rows, a toast shows and initView still runs with the previous
						// row; on the first load that row is null, so initView shows its own
						// failure toast too.
						if (rows.length != 0)
							buyersRow = rows[0];
						else
							Toast.makeText(OrderDetail.this, "获取信息失败",
									Toast.LENGTH_SHORT).show();
						initView();
					} else if (type == OrderType_Yokers) {
						YokersOrderDetail yokersOrderDetail = gson.fromJson(
								json.toString(), YokersOrderDetail.class);
						YokersOrderDetail.Rows[] rows = yokersOrderDetail
								.getRows();
						if (rows.length != 0)
							yokersRow = rows[0];
						else
							Toast.makeText(OrderDetail.this, "获取信息失败",
									Toast.LENGTH_SHORT).show();
						initView();
					}
				} else
					Toast.makeText(OrderDetail.this, "获取信息失败",
							Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				Toast.makeText(OrderDetail.this, "获取信息失败", Toast.LENGTH_SHORT)
						.show();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Intent extra keys the starting screen must set: the order number as a String and the type as
	 * an int (OrderType_Buyers or OrderType_Yokers).
	 */
	public static final String OrderNo = "OrderNo";
	public static final String OrderType = "OrderType";
}
