/*
 * Shows the user's orders of one type in a pull-to-refresh list and lets the user act on each
 * order. Pages come from /yokaer/orders/consumer, and every request, including pay, confirm and
 * cancel, replies through the one OrderInFragmentHandler. That handler merges or replaces rows in
 * rowsList, sorts them newest first and notifies MyAdapter. MyAdapter turns each row's codes into
 * a status label and up to two buttons, and the button text later decides what a click does. After
 * a successful pay, confirm or cancel the list reloads and a command message about the order goes
 * to the order's yokaer. The handler's rows and status fields carry the acted-on order from the
 * click to the reply.
 */
package com.fenlerio.sunflower.personCenter.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.community.ui.ChargeDialog;
import com.fenlerio.sunflower.community.ui.ChargeDialog.OnPasswordDialogListener;
import com.fenlerio.sunflower.im.cmd.HXCommand;
import com.fenlerio.sunflower.im.entity.Member;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.personCenter.activity.AccountRechargeActivity;
import com.fenlerio.sunflower.personCenter.activity.AppealActivity;
import com.fenlerio.sunflower.personCenter.activity.OrderDetail;
import com.fenlerio.sunflower.personCenter.entity.BuyerOrdersConsumer;
import com.fenlerio.sunflower.personCenter.entity.BuyerOrdersConsumer.Rows;
import com.fenlerio.sunflower.personCenter.entity.BuyerOrdersConsumer.Yokaer;
import com.fenlerio.sunflower.personCenter.entity.OrderStatus;
import com.fenlerio.sunflower.ui.CustomDialog;
import com.fenlerio.sunflower.ui.EditReasonDialog;
import com.fenlerio.sunflower.ui.EvaluationDialog;
import com.fenlerio.sunflower.ui.pullToRefresh.PullToRefreshLayout;
import com.fenlerio.sunflower.ui.pullToRefresh.PullToRefreshLayout.OnRefreshLoadingMoreListener;
import com.fenlerio.sunflower.utils.CommonUtils;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.TimeConversion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ptrl calls onRefresh and onLoadMore on this fragment. The broadcast receiver, onResume and each
 * successful action also call onRefresh directly.
 */
public class MyOrderFragment extends Fragment implements
		OnRefreshLoadingMoreListener {
	public static final String Tag = "MyOrderInFragment";
	/**
	 * '进行中' 订单类型
	 */
	public static final int Type_In = 1;
	/**
	 * '已完成' 订单类型
	 */
	public static final int Type_Completed = 2;
	private PullToRefreshLayout ptrl;
	private ListView mListView;
	private MyAdapter mAdapter;
	private Gson gson;
	private List<Rows> rowsList;
	private BuyerOrdersConsumer ordersConsumer;
	private OrderInFragmentHandler mHandler;
	/**
	 * Last page requested. onRefresh resets it to 1, onLoadMore increments it before sending, and
	 * a failed load-more steps it back.
	 */
	private int page = 1;
	/**
	 * While true, a successful page replaces rowsList instead of merging into it. It is cleared
	 * when the reply's UI update or the failure path ends the pull.
	 */
	private Boolean onRefresh = false;
	/**
	 * Set by onLoadMore and cleared on the same two paths as onRefresh.
	 */
	private Boolean onLoadMore = false;
	private Boolean isOver = true;
	/**
	 * Reason and extra note picked in the reason dialog. Only sendCMDMsg(1) reads them, after the
	 * cancel reply succeeds.
	 */
	private String calReason;
	private String calContent;
	/**
	 * Overwritten on each getView call with the trimmed button texts of the row bound last. The
	 * cancel failure toast uses btnRightStr as its prefix.
	 */
	private String btnLeftStr;
	private String btnRightStr;
	/**
	 * Sent as the "type" request parameter, for example Type_In 1 or Type_Completed 2. It is read
	 * from the arguments in onCreateView.
	 */
	private int type;
	/**
	 * Registered on the activity while it is null. onDestroy unregisters it and sets it back to
	 * null.
	 */
	private BroadcastReceiver broadcastReceiver;

	/**
	 * Keeping type in the arguments bundle, not only in a field, is what lets onCreateView read it
	 * again after the fragment is rebuilt.
	 */
	public MyOrderFragment(int type) {
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	/** Used when the system recreates the fragment; type comes back from the arguments. */
	public MyOrderFragment() {
	}

	@Override
	public View onCreateView(android.view.LayoutInflater inflater,
							 android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
		// Requires arguments to be set. Without them getArguments() returns null and this line
		// throws.
		type = getArguments().getInt("type");
		View v = inflater.inflate(R.layout.my_order_fragment , null);
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);
		initView(v);
		// Called after initView so that ptrl already exists when a broadcast triggers onRefresh.
		initMyBroadcastSeceiver();
		return v;
	}

	/**
	 * The null check stops a repeated onCreateView from registering a second receiver while one is
	 * held. Each NewsComing broadcast reloads page 1.
	 */
	private void initMyBroadcastSeceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("NewsComing");
		if (broadcastReceiver == null) {
			broadcastReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					onRefresh(ptrl);
				}
			};
			getActivity().registerReceiver(broadcastReceiver, filter);
		}
	}

	/**
	 * Creates the handler, parser and empty row list before the adapter, so getCount is 0 until
	 * the first reply arrives. The refresh layout and list are found inside the list_my_order
	 * view.
	 */
	private void initView(View v) {
		mHandler = new OrderInFragmentHandler();
		gson = new Gson();
		rowsList = new ArrayList<Rows>();
		View my_order = v.findViewById(R.id.list_my_order);
		ptrl = (PullToRefreshLayout) my_order
				.findViewById(R.id.refresh_view);
		mListView = (ListView) my_order
				.findViewById(R.id.pr_listview);

		ptrl.setOnRefreshListener(this);

		// Opens OrderDetail for the tapped row with OrderType -2. The position indexes rowsList
		// directly because the adapter shows rowsList in its own order.
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("OrderType", -2);
				intent.putExtra("OrderNo", rowsList.get(position).getNo());
				intent.setClass(getActivity(), OrderDetail.class);
				startActivity(intent);
			}
		});

		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
	}

	/** 获取订单列表 */
	private void LoadMyOrderFromServer(int page) {
		try {
			// Both values go as strings, so type 1 and page 3 become type=1 and p=3. The reply
			// reaches mHandler as a message with what 0 or -1.
			Map<String, String> param = new HashMap<String, String>();
			param.put("type", type + "");
			param.put("p", page + "");
			new JsonObjectRequestForResponse(getActivity(), 0,
					"/yokaer/orders/consumer", param, mHandler, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for page 1 and marks a refresh so the reply replaces the whole list. The pull gesture,
	 * onResume, NewsComing broadcasts and successful actions all end up here.
	 */
	@Override
	public void onRefresh(PullToRefreshLayout refreshView) {
		onRefresh = true;
		page = 1;
		LoadMyOrderFromServer(1);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout refreshView) {
		onLoadMore = true;
		page++;
		LoadMyOrderFromServer(page);
	}

	@Override
	public void onResume() {
		super.onResume();
		onRefresh(ptrl);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (broadcastReceiver != null) {
			getActivity().unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
	}

	/**
	 * 订单列表适配器
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads rowsList live, so the handler's notifyDataSetChanged after editing the list is
			// what updates the screen.
			return rowsList.size();
		}

		@Override
		public Object getItem(int position) {
			return rowsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OrderInHolder holder = null;
			if (convertView == null) {
				holder = new OrderInHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_my_order_in, null);
				holder.creatDate = (TextView) convertView
						.findViewById(R.id.tv_create_time);
				holder.avater = (SimpleDraweeView) convertView
						.findViewById(R.id.iv_avater);
				holder.nickName = (TextView) convertView
						.findViewById(R.id.tv_nickname);
				holder.barAddress = (TextView) convertView
						.findViewById(R.id.tv_bar_addr);
				holder.workDate = (TextView) convertView
						.findViewById(R.id.tv_work_date);
				holder.workTime = (TextView) convertView
						.findViewById(R.id.tv_work_time);
				holder.btnLeft = (TextView) convertView
						.findViewById(R.id.btn_left);
				holder.btnRight = (TextView) convertView
						.findViewById(R.id.btn_right);
				holder.orderStatus = (TextView) convertView
						.findViewById(R.id.tv_order_status);
				holder.rl_operation = (RelativeLayout) convertView
						.findViewById(R.id.rl_operation);
				convertView.setTag(holder);
			} else {
				holder = (OrderInHolder) convertView.getTag();
			}

			// 设置显示订单内容
			final Rows row = rowsList.get(position);
			// Both workDate and workDateEnd must contain a space: element 0 is the date and
			// element 1 the time. Example: values ending in 20:00 and 23:00 show the time as
			// 20:00-23:00.
			String[] workDataStr = row.getWorkDate().split(" ");
			String[] workTimeStr = row.getWorkDateEnd().split(" ");

			// Keeps the first 10 characters, the yyyy-MM-dd part of the yyyy-MM-dd HH:mm:ss form
			// that the sort also parses.
			holder.creatDate.setText(row.getCreateTime().substring(0, 10));
			final Yokaer yokaer = row.getYokaer();
			FrescoUtils.setBitmapFromYouKa(holder.avater,
					yokaer.getAvatarUrl());
			// Tapping the avatar opens the yokaer's profile through CommonUtils, separately from
			// the row click that opens OrderDetail.
			holder.avater.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonUtils.goToPersonDetails(yokaer.getUserId(),getActivity());
				}
			});
			holder.nickName.setText(yokaer.getNickname());
			// A null or empty bar name falls back to the fixed label 线上陪玩. getNetbar() itself must
			// not be null here.
			String barName = row.getNetbar().getBarName();
			if (barName == null || barName.length() == 0) {
				barName = "线上陪玩";
			}
			holder.barAddress.setText(barName);
			holder.workDate.setText(workDataStr[0]);
			holder.workTime.setText(workDataStr[1] + "-" + workTimeStr[1]);

			// Four server codes are folded into one display state. A return of -99 shows no
			// status and hides the buttons.
			int state = OrderStatus.judgeState(row.getStatus(),
					row.getUnusual(), row.getDispute(), row.getAppraise());
			if (state != -99) {// -99 为未定义状态
				switch (state) {
				// Finished orders show no operation area, so both buttons are hidden.
				case -12:
					holder.rl_operation.setVisibility(View.GONE);
					holder.orderStatus.setText("已完成");
					// 设置按钮
					holder.btnLeft.setVisibility(View.GONE);
					holder.btnRight.setVisibility(View.GONE);
					break;
				// With status "3", dispute "5" shows 申诉失败. Otherwise the row shows 未评价 and offers
				// 申诉 only when transferFee is the string "false" and dispute is "0" or "4".
				// Example: status 3, dispute 4, transferFee false gives 未评价 with 评价 and 申诉. Any
				// other status shows 已完成,待评价. The left button is 评价 in every case.
				case -11:
					holder.rl_operation.setVisibility(View.VISIBLE);
					if (row.getStatus().equals("3")) {
						if (row.getDispute().equals("5")) {
							holder.orderStatus
									.setText("申诉失败");
							holder.btnRight.setVisibility(View.GONE);
						} else {
							holder.orderStatus
									.setText("未评价");
							if (row.getTransferFee().equals("false")
									&& (row.getDispute().equals(
											"0") || row
											.getDispute().equals(
													"4")))
							{
								holder.btnRight.setVisibility(View.VISIBLE);
								holder.btnRight.setText("申诉");
							} else {
								holder.btnRight.setVisibility(View.GONE);
							}
						}
					} else {
						holder.orderStatus
								.setText("已完成,待评价");
						holder.btnRight.setVisibility(View.GONE);
					}
					// 设置按钮
					holder.btnLeft.setVisibility(View.VISIBLE);
					holder.btnLeft.setText("评价");
					break;
				// An unusual value of "2" shows 已退款, and any other value shows 已取消.
				case -8:
					String str = row.getUnusual()
							.equals("2") ? "已退款"
							: "已取消";
					holder.orderStatus.setText(str);
					holder.rl_operation.setVisibility(View.GONE);
					// 设置按钮
					holder.btnLeft.setVisibility(View.GONE);
					holder.btnRight.setVisibility(View.GONE);
					break;
				// Both labels reach AppealActivity, because the right-button handler matches 申诉 or
				// 客服 as substrings.
				case -10:
					holder.rl_operation.setVisibility(View.VISIBLE);
					if (row.getStatus().equals("3")) {
						holder.orderStatus.setText("申诉中");
						holder.btnRight.setText("申诉");
					} else {
						holder.orderStatus.setText("客服介入中");
						holder.btnRight.setText("客服介入");
					}
					// 设置按钮
					holder.btnLeft.setVisibility(View.GONE);
					holder.btnRight.setVisibility(View.VISIBLE);
					break;
				case -13:
					holder.orderStatus
							.setText("申诉成功");
					holder.rl_operation.setVisibility(View.GONE);
					// 设置按钮
					holder.btnLeft.setVisibility(View.GONE);
					holder.btnRight.setVisibility(View.GONE);
					break;
				case -7:
					holder.orderStatus
							.setText("申请退款中");
					holder.rl_operation.setVisibility(View.GONE);
					// 设置按钮
					holder.btnLeft.setVisibility(View.GONE);
					holder.btnRight.setVisibility(View.GONE);
					break;
				case -6:
					holder.orderStatus.setText("已取消");
					holder.rl_operation.setVisibility(View.GONE);
					// 设置按钮
					holder.btnLeft.setVisibility(View.GONE);
					holder.btnRight.setVisibility(View.GONE);
					break;
				// A dispute of "4" hides the right button. Otherwise the user can ask for 客服介入,
				// and 陪玩完成 stays available on the left.
				case -9:
					holder.rl_operation.setVisibility(View.VISIBLE);
					if (row.getDispute().equals("4")) {
						holder.orderStatus.setText("申诉失败");
						holder.btnRight.setVisibility(View.GONE);
					} else {
						holder.orderStatus.setText("拒绝退款");
						holder.btnRight.setVisibility(View.VISIBLE);
						holder.btnRight.setText("客服介入");
					}
					// 设置按钮
					holder.btnLeft.setVisibility(View.VISIBLE);
					holder.btnLeft.setText("陪玩完成");
					break;
				// 陪玩完成 asks for the pay password and confirms. 申请退款 falls to the last branch of
				// the right handler, which is the reason dialog.
				case -5:
					holder.orderStatus.setText("已接单");
					holder.rl_operation.setVisibility(View.VISIBLE);
					// 设置按钮
					holder.btnLeft.setVisibility(View.VISIBLE);
					holder.btnLeft.setText("陪玩完成");
					holder.btnRight.setVisibility(View.VISIBLE);
					holder.btnRight.setText("申请退款");
					break;
				// 支付 checks the balance before asking for the password. 取消订单 asks for confirmation
				// first.
				case -3:
					holder.orderStatus.setText("未付款");
					holder.rl_operation.setVisibility(View.VISIBLE);
					// 设置按钮
					holder.btnLeft.setVisibility(View.VISIBLE);
					holder.btnRight.setVisibility(View.VISIBLE);
					holder.btnLeft.setText("支付");
					holder.btnRight.setText("取消订单");
					break;
				// Only cancelling is offered. With state -4, a successful cancel sends the cancel
				// message rather than the refund message.
				case -4:
					holder.orderStatus.setText("未接单");
					holder.rl_operation.setVisibility(View.VISIBLE);
					// 设置按钮
					holder.btnLeft.setVisibility(View.GONE);
					holder.btnRight.setVisibility(View.VISIBLE);
					holder.btnRight.setText("取消订单");
					break;
				}
			} else {
				holder.orderStatus.setText("");
				holder.rl_operation.setVisibility(View.GONE);
				holder.btnLeft.setVisibility(View.GONE);
				holder.btnRight.setVisibility(View.GONE);
			}
			// The button texts just set are read back and captured by the listeners, so the label
			// text decides each click's action, and changing a label string changes behaviour. A
			// hidden button keeps its old text but cannot be clicked.
			btnLeftStr = holder.btnLeft.getText().toString().trim();
			btnRightStr = holder.btnRight.getText().toString().trim();
			// 判断左右按钮动作行为
			setBtnLeftOnClickListener(holder, btnLeftStr, row);

			setBtnRightOnClickListener(holder, btnRightStr, row, state);
			return convertView;
		}

		// 点击行为
		private void setBtnRightOnClickListener(OrderInHolder holder,
												final String btnStr, final Rows row, final int state) {
			// 申诉 and 客服介入 open AppealActivity with the order number and the yokaer's user id. An
			// exact match on 取消订单 asks for confirmation. Any other text, which getView only sets
			// as 申请退款, opens the reason dialog. state is passed on so the cancel reply can pick
			// its message.
			holder.btnRight.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (btnStr.contains("申诉") || btnStr.contains("客服")) {// 申诉,客服介入
						Intent intent2 = new Intent();
						intent2.putExtra("OrderNo", row.getNo());
						intent2.putExtra("yokerId", row.getYokaer().getUserId());
						intent2.setClass(getActivity(), AppealActivity.class);
						startActivity(intent2);
					} else if (btnStr.equals("取消订单")) {
						showCustomDialog(2, row, state);
					} else {
						showEditReasonDialog(row, state);
					}
				}
			});
		}

		// 点击行为
		private void setBtnLeftOnClickListener(OrderInHolder holder,
				final String btnStr, final Rows row) {
			// 评价 opens the rating dialog and reloads on success. 支付 checks the balance, and 陪玩完成
			// asks for the password and confirms. Any other text opens OrderDetail.
			holder.btnLeft.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("评价".equals(btnStr)) {// 评价
						EvaluationDialog.Builder builder = new EvaluationDialog.Builder(
								getActivity(), row.getNo());
						builder.setOnResult(new EvaluationDialog.OnResult() {

							@Override
							public void setResult(Boolean result) {
								if (result) {
									// The reload is posted to the main thread whichever thread the
									// dialog reports its result from.
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											onRefresh(ptrl);
										}
									});
								}
							}
						});
						builder.create().show();
					} else if ("支付".equals(btnStr)) {// 支付
						// The balance comes from SunflowerApp as a string and the fee from the
						// row, and both are parsed, so non-numeric text throws here. Example:
						// balance "50.5" and fee "50" opens the password dialog, while balance
						// "40" shows the recharge prompt.
						String payMoney = SunflowerApp.getPayMoney();
						double money = Double.parseDouble(payMoney);
						int fee = Integer.parseInt(row.getFee());
						if (fee == -1) {
						} else {
							if (money >= fee) {// 大于等于,去支付
								ChargeDialog chargeDialog = new ChargeDialog(
										getActivity(),
										new OnPasswordDialogListener() {
											@Override
											public void check(String text) {
												// An empty password sends nothing, and the dialog's
												// own handling decides what happens next.
												if (text == null
														|| text.length() == 0) {
													return;
												}
												Map<String, String> param = new HashMap<String, String>();
												param.put(
														"orderNo",
														row.getNo());
												param.put(
														"payPassword",
														text);
												// Stored before the request so that sendCMDMsg(3)
												// knows which order to report when the pay reply
												// arrives.
												mHandler.setRows(row);
												new JsonObjectRequestForResponse(
														getActivity(),
														1,
														"/yokaer/order/pay",
														param, mHandler, true);
											}
										}, R.style.mRewardAndPayDialogTheme);
								chargeDialog.show();
							} else {// 余额不足,需提示充值
								// Passes -99 because the recharge branch of showCustomDialog never
								// reads state.
								showCustomDialog(1, row, -99);
							}
						}
					} else if ("陪玩完成".equals(btnStr)) {// 陪玩完成
						ChargeDialog chargeDialog = new ChargeDialog(
								getActivity(), new OnPasswordDialogListener() {
									@Override
									public void check(String text) {
										// The entered text goes as payPassword to
										// ConfirmCompletionFromServer.
										ConfirmCompletionFromServer(text, row);
									}
								}, R.style.mRewardAndPayDialogTheme);
						chargeDialog.show();
					} else {// 查看详情
						Intent intent = new Intent();
						intent.putExtra("OrderType",
								-2);
						intent.putExtra("OrderNo", row.getNo());
						intent.setClass(getActivity(), OrderDetail.class);
						startActivity(intent);
					}
				}
			});
		}

		/** 取消订单原因 */
		private void showEditReasonDialog(final Rows row, final int state) {
			// The dialog reports a position into this array, so its order decides which reason
			// text is stored.
			final String[] strs = new String[] { "游咖临时有事,已和卖家协商",
					"本人突发状况去不了,已和游咖协商", "下错订单", "其他" };
			EditReasonDialog.Builder builder = new EditReasonDialog.Builder(
					getActivity(), strs);
			builder.setOnResult(new EditReasonDialog.OnResult() {
				@Override
				public void setResult(int position, String content) {
					// Only orderNo goes with the cancel request. The reason and note are used only
					// in the message that sendCMDMsg(1) builds after success.
					calReason = strs[position];
					calContent = content;
					Map<String, String> param = new HashMap<String, String>();
					param.put("orderNo", row.getNo());
					// HandlerOrderCancelFromServer reads this value. States -4 and -3 send message
					// 4, and any other state, such as -5, sends message 1.
					mHandler.setStatus(state);
					mHandler.setRows(row);
					new JsonObjectRequestForResponse(getActivity(),
							1, "/yokaer/order/cancel", param,
							mHandler, true);
				}
			});
			builder.create().show();
		}

		/** 显示提示框 */
		private void showCustomDialog(final int index, final Rows row,
				final int state) {
			// index 1:余额不足, 2:取消订单
			String contentStr = "";
			switch (index) {
			case 1:
				contentStr = "你的余额不足，是否前往充值?";
				break;
			case 2:
				contentStr = "确认要取消订单吗?";
				break;
			}
			CustomDialog.Builder builder = new CustomDialog.Builder(
					getActivity());
			builder.setMessage(contentStr);
			builder.setTitle("提示");
			// Index 1 opens AccountRechargeActivity. Index 2 sends the same cancel request as the
			// reason dialog, but without asking for a reason.
			builder.setPositiveButton(new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch (index) {
					case 1:// 前往充值
						startActivity(new Intent(getActivity(),
								AccountRechargeActivity.class));
						break;
					case 2:// 取消订单
						Map<String, String> param = new HashMap<String, String>();
						param.put("orderNo", row.getNo());
						// Set before the request so the reply can pick the cancel or refund
						// message for this row.
						mHandler.setStatus(state);
						mHandler.setRows(row);
						new JsonObjectRequestForResponse(getActivity(),
								1, "/yokaer/order/cancel", param,
								mHandler, true);
						break;

					default:
						break;
					}
					dialog.dismiss();
				}
			});
			builder.setNegativeButton(new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			CustomDialog customDialog = builder.create(true);
			// Outside touches and the back key both leave the dialog open, so it closes only
			// through its two buttons.
			customDialog.setCanceledOnTouchOutside(false);
			customDialog.setCancelable(false);
			customDialog.show();
		}

	}

	private void sendCMDMsg(int index) {// 行为 1:申请退款,2:确认完成,3:支付,4:取消
		// Builds the notice from the current member and the handler's stored row, so it must run
		// only after setRows for the same order. Example: case 1 with reason R and note N gives
		// the nickname, then 申请取消订单并退款, then lines with R and N.
		Map<String, String> attrs = new HashMap<String, String>();
		Rows rows = mHandler.getRows();
		Member member = SunflowerApp.getMember();
		String nickName = member.getNickname();
		String fromUserId = member.getPlayerId();
		String fromUserUrl = member.getThmPhotoURL();
		String content = "";
		switch (index) {
		case 1:
			// A null or empty note drops the 补充原因 line.
			if (calContent == null || calContent.length() == 0) {
				content = "申请取消订单并退款\n申请理由: " + calReason;
			} else {
				content = "申请取消订单并退款\n申请理由: " + calReason + "\n补充原因: "
						+ calContent;
			}
			break;
		case 2:
			content = "已确认完成";
			break;
		case 3:
			content = "已成功下单并付款";
			break;
		case 4:
			content = "取消了订单";
			break;
		default:
			break;
		}
		// The content starts with the sender's nickname, for example nickname + 已确认完成.
		attrs.put("com.fenlerio.sunflower.im.cmd.param.content", nickName + content);
		attrs.put("fromId", fromUserId);
		attrs.put("fromName", nickName);
		attrs.put("fromUserUrl", fromUserUrl);
		attrs.put("orderId", rows.getNo());
		attrs.put("toUserType", "-1");

		// Sent to the yokaer of the stored row. All three callbacks are empty, so the send result
		// is not acted on.
		HXCommand.sendHXCmdMessage(rows.getYokaer().getUserId(),
				"com.fenlerio.sunflower.im.cmd.order", attrs, new EMCallBack() {

					@Override
					public void onSuccess() {
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, String message) {
					}
				});
	}

	/**
	 * Posts orderNo and payPassword to /yokaer/order/confirm. setRows runs first so the confirm
	 * reply can report this order through sendCMDMsg(2).
	 */
	private void ConfirmCompletionFromServer(String pwd, Rows row) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("orderNo", row.getNo());
		param.put("payPassword", pwd);
		mHandler.setRows(row);
		new JsonObjectRequestForResponse(getActivity(), 1,
				"/yokaer/order/confirm", param, mHandler, true);
	}

	/**
	 * Holds one order at a time. rows is set before the pay, confirm and cancel requests and read
	 * by sendCMDMsg, while status is set only before a cancel. Starting another action before a
	 * reply replaces both.
	 */
	private class OrderInFragmentHandler extends Handler {
		Rows rows;
		int status;

		public void setRows(Rows rows) {
			this.rows = rows;
		}

		public Rows getRows() {
			return rows;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// All four requests share this handler, so a reply is routed by the "url" field it
			// echoes back. what -1 is a failed request: it ends the pull, and a failed load-more
			// gives back its page.
			switch (msg.what) {
			// Each url is compared on its own, so exactly one of the four results runs for a known
			// url, and an unknown url is ignored.
			case 0:
				try {
					if ("/yokaer/orders/consumer".equals(((JSONObject) msg.obj)
							.getString("url"))) {
						HandlerGetOrdersFromServer(msg);
					}
					if ("/yokaer/order/cancel".equals(((JSONObject) msg.obj)
							.getString("url"))) {
						HandlerOrderCancelFromServer(msg);
					}
					if ("/yokaer/order/confirm".equals(((JSONObject) msg.obj)
							.getString("url"))) {
						HandlerOrderConfirmFromServer(msg);
					}
					if ("/yokaer/order/pay".equals(((JSONObject) msg.obj)
							.getString("url"))) {
						HandlerOrderPayFromServer(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case -1:
				if (onRefresh) {
					ptrl.refreshFinish(1);
					onRefresh = false;
				}
				if (onLoadMore) {
					ptrl.loadmoreFinish(1);
					page--;
					onLoadMore = false;
				}
				break;
			}
		}
		/**
		 * Success requires ret to equal the string "0". obj.get returns the stored value, so a
		 * numeric 0 counts as failure.
		 */
		private void HandlerOrderPayFromServer(Message msg) {
			JSONObject obj = (JSONObject) msg.obj;
			try {
				if (obj.get("ret").equals("0")) {
					Toast.makeText(SunflowerApp.getInstance().getApplicationContext(), "支付成功", Toast.LENGTH_SHORT)
							.show();
					// Reloads first, then tells the yokaer that the order was placed and paid.
					onRefresh(ptrl);
					sendCMDMsg(3);

				} else {
					Toast.makeText(SunflowerApp.getInstance().getApplicationContext(), "支付失败，请确认密码",
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				Toast.makeText(SunflowerApp.getInstance().getApplicationContext(), "系统异常", Toast.LENGTH_SHORT)
						.show();
				e.printStackTrace();
			}
		}
		private void HandlerOrderConfirmFromServer(Message msg) {
			JSONObject obj = (JSONObject) msg.obj;
			try {
				if (obj.get("ret").equals("0")) {
					// Reloads the list and sends the 已确认完成 message. A failure only shows a toast.
					onRefresh(ptrl);
					sendCMDMsg(2);
				} else {
					Toast.makeText(SunflowerApp.getInstance().getApplicationContext(), "确认失败，请重试",
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		private void HandlerOrderCancelFromServer(Message msg) {
			JSONObject obj = (JSONObject) msg.obj;
			try {
				if (obj.get("ret").equals("0")) {
					onRefresh(ptrl);
					// -4 and -3 are the 未接单 and 未付款 states, so they send 取消了订单. Every other state
					// sends the refund request text with its reason.
					if (status == -4
							|| status == -3) {
						sendCMDMsg(4);
					} else {
						sendCMDMsg(1);
					}
				} else {
					Toast.makeText(SunflowerApp.getInstance().getApplicationContext(), btnRightStr + "失败，请重试",
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				Toast.makeText(SunflowerApp.getInstance().getApplicationContext(), btnRightStr + "失败，请重试",
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}

		/**
		 * On refresh the page replaces rowsList. On load-more, each incoming row replaces the row
		 * with the same order number in place, or is appended if none matches. Example: with A and
		 * B shown, a page with B' and C gives A, B', C before sorting.
		 */
		private void HandlerGetOrdersFromServer(Message msg) {
			JSONObject json = (JSONObject) msg.obj;
			try {
				if (json.get("ret").equals("0")) {
					ordersConsumer = gson.fromJson(json.toString(),
							BuyerOrdersConsumer.class);
					List<Rows> list = ordersConsumer.getRows();
					// Size before the merge, compared below to see whether load-more added rows.
					int count = rowsList.size();
					if (onRefresh) {
						rowsList.clear();
						rowsList.addAll(list);
					} else {
						for (int i = 0; i < list.size(); i++) {
							// 已有的订单替换,新的订单追加
							Boolean isExist = false;
							int position = -1;
							Rows newRow = list.get(i);
							String noString = newRow.getNo();
							// Linear search by order number. The first match wins, so existing
							// rows never gain duplicates through a merge.
							for (int j = 0; j < rowsList.size(); j++) {
								if (noString.equals(rowsList.get(j).getNo())) {
									isExist = true;
									position = j;
									break;
								}
							}

							if (!isExist) {
								rowsList.add(newRow);
							} else {
								rowsList.remove(position);
								rowsList.add(position, newRow);
							}
						}
					}

					// 根据时间重新排序
					final int size = rowsList.size();
					// dr.compareTo(dl) reverses the natural order, so later createTime comes
					// first. Example: 12:00 sorts before 10:00 on the same day. Each comparison
					// parses both strings with the same pattern.
					Collections.sort(rowsList.subList(0, size),
							new Comparator<Rows>() {
								@Override
								public int compare(Rows lhs, Rows rhs) {
									Date dl = TimeConversion.string2Date(
											lhs.getCreateTime(),
											"yyyy-MM-dd HH:mm:ss");
									Date dr = TimeConversion.string2Date(
											rhs.getCreateTime(),
											"yyyy-MM-dd HH:mm:ss");
									return dr.compareTo(dl);
								}
							});

					if (count < rowsList.size() && onLoadMore) {
						isOver = false;
					}

					// The adapter is notified and the pull is ended on the main thread. The flags
					// are cleared there, so onRefresh stays true until this runs.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mAdapter.notifyDataSetChanged();
							if (onRefresh) {
								ptrl.refreshFinish(0);
								onRefresh = false;
							}
							if (onLoadMore) {
								ptrl.loadmoreFinish(0);
								onLoadMore = false;
								isOver = true;
							}
						}
					});
				} else {
					// A ret other than "0" reuses the -1 path, so the pull ends and a failed
					// load-more gives back its page.
					sendEmptyMessage(-1);
				}
			} catch (Exception e) {
				// Any exception in parsing, merging or sorting takes the same failure path.
				sendEmptyMessage(-1);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Views of one row, looked up once in getView and kept as the row view's tag.
	 */
	static class OrderInHolder {
		SimpleDraweeView avater;
		TextView nickName;
		TextView orderStatus;
		TextView workDate;
		TextView barAddress;
		TextView workTime;
		TextView btnLeft;
		TextView btnRight;
		TextView creatDate;
		RelativeLayout rl_operation;
	}
}
