/*
 * Shows a paged list of orders fetched from the server and lets the user act on each order; after
 * a successful action it tells the order's consumer by an IM command message. Pull-to-refresh and
 * onResume reload page 1 and replace the list. Load-more asks for the next page and merges rows by
 * order number, and the merged list is re-sorted newest first by creation time. Each row button
 * sends an accept, reject, agree-refund or disagree-refund request after storing its row in the
 * handler. OrderInFragmentHandler routes each reply by its url field; on success it sends the IM
 * command and refreshes. The pull callbacks, the adapter and the handler share the flags, page,
 * rowsList and the reject-reason fields.
 */
package com.fenlerio.sunflower.personCenter.fragment;

import android.annotation.SuppressLint;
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
import com.fenlerio.sunflower.im.cmd.HXCommand;
import com.fenlerio.sunflower.im.entity.Member;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.personCenter.activity.OrderDetail;
import com.fenlerio.sunflower.personCenter.entity.OrderStatus;
import com.fenlerio.sunflower.personCenter.entity.YkOrdersConsumer;
import com.fenlerio.sunflower.personCenter.entity.YkOrdersConsumer.Consumer;
import com.fenlerio.sunflower.personCenter.entity.YkOrdersConsumer.Rows;
import com.fenlerio.sunflower.ui.CustomDialog;
import com.fenlerio.sunflower.ui.EditReasonDialog;
import com.fenlerio.sunflower.ui.EditReasonDialog.OnResult;
import com.fenlerio.sunflower.ui.pullToRefresh.PullToRefreshLayout;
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
 * The pull layout calls onRefresh and onLoadMore here directly, because this fragment registers
 * itself as the layout's listener in initView.
 */
public class MyRecordCompanyFragment extends Fragment implements
		PullToRefreshLayout.OnRefreshLoadingMoreListener {

	public static final String Tag = "MyRecordCompanyFragment";
	private ListView mListView;
	private MyAdapter mAdapter;
	/**
	 * Number of the most recently requested page. Refresh resets it to 1, load-more raises it
	 * before sending, and a failed load-more lowers it again.
	 */
	private int page = 1;
	private BroadcastReceiver broadcastReceiver;
	/**
	 * Set just before a page-1 request and cleared when its reply has been handled; the handler
	 * reads it to choose between replacing and merging rows.
	 */
	private Boolean onRefresh = false;
	private Boolean onLoadMore = false;
	private Boolean isOver = true;
	private Gson gson;
	private YkOrdersConsumer ordersConsumer;
	/**
	 * Backing list for both the adapter and the item click listener, so positions in the ListView
	 * index straight into it; only the handler's page parser changes its contents.
	 */
	private List<YkOrdersConsumer.Rows> rowsList;
	private PullToRefreshLayout ptrl;
	/**
	 * Single handler for every request this fragment sends. It is created in initView on the main
	 * thread, so its messages are processed there.
	 */
	private OrderInFragmentHandler mHandler;
	/**
	 * Written by the reject-reason dialog and read later by sendCMDMsg(2) when the reject reply
	 * succeeds, so they describe the most recent reject.
	 */
	private String calReason;
	private String calContent;

	/**
	 * Sent unchanged as the "type" request parameter; this class does not otherwise branch on it.
	 */
	private int type;

	public final static int Type_Untreated = 1;
	public final static int Type_OnGoing = 2;
	public final static int Type_Completed = 3;

	/**
	 * Puts type into the arguments Bundle rather than straight into the field; onCreateView reads
	 * the field back from there.
	 */
	public MyRecordCompanyFragment(int type) {
		super();
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	/** Used when the system recreates the fragment; type comes back from the arguments. */
	public MyRecordCompanyFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Read here instead of in the constructor, so an instance built by the no-argument
		// constructor still gets the value saved in its arguments.
		type = getArguments().getInt("type");
		View v = inflater.inflate(R.layout.my_order_fragment, null);
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);
		initView(v);
		initMyBroadcastSeceiver();
		return v;
	}

	private void initMyBroadcastSeceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("NewsComing");
		// The null check stops a second registration when the view is created again while this
		// fragment still holds a receiver; onDestroy unregisters it and clears the field.
		if (broadcastReceiver == null) {
			broadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Any "NewsComing" broadcast reloads page 1 and replaces the list, the same as
					// a manual pull.
					onRefresh(ptrl);
				}
			};
			getActivity().registerReceiver(broadcastReceiver, filter);
		}
	}

	private void initView(View v) {
		mHandler = new OrderInFragmentHandler();
		gson = new Gson();
		rowsList = new ArrayList<Rows>();
		View view = v.findViewById(R.id.list_my_order);
		ptrl = ((PullToRefreshLayout) view.findViewById(R.id.refresh_view));
		mListView = ((ListView) view.findViewById(R.id.pr_listview));
		ptrl.setOnRefreshListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent();
				// Passes a fixed OrderType of -1 and the clicked row's order number; position
				// indexes rowsList directly because the adapter is backed by it.
				intent.putExtra("OrderType", -1);
				intent.putExtra("OrderNo", rowsList.get(position).getNo());
				intent.setClass(getActivity(), OrderDetail.class);
				startActivity(intent);

			}
		});
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Requests one page of orders for this fragment's type with parameter "p" set to the page
	 * number. The request object is not kept; its reply reaches mHandler, and exceptions here are
	 * only printed.
	 */
	private void LoadMyOrderFromServer(int page) {
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("type", type + "");
			param.put("p", page + "");
			new JsonObjectRequestForResponse(getActivity(), 0,
					"/yokaer/orders/yk", param, mHandler, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh(PullToRefreshLayout refreshView) {
		onRefresh = true;
		// Resetting page to 1 means the next load-more asks for page 2.
		page = 1;
		LoadMyOrderFromServer(1);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout refreshView) {
		onLoadMore = true;
		// Incremented before sending; for example, at page 3 this asks for page 4, and if the
		// handler gets what -1 it puts page back to 3.
		page++;
		LoadMyOrderFromServer(page);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads page 1 and replaces the list; together with the item click, this
		// means returning from OrderDetail shows fresh data.
		onRefresh(ptrl);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// getActivity() is still attached in onDestroy; clearing the field lets a later
		// initMyBroadcastSeceiver register again.
		if (broadcastReceiver != null) {
			getActivity().unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
	}

	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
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
			OrderInHolder holder;
			// Views are recycled: a new row view is inflated once and its child lookups are cached
			// in an OrderInHolder kept as the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_my_order_in, null);
				holder = new OrderInHolder();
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
				holder.orderStauts = ((TextView) convertView
						.findViewById(R.id.tv_order_status));
				holder.rl_operation = (RelativeLayout) convertView
						.findViewById(R.id.rl_operation);
				convertView.setTag(holder);
			} else {
				holder = (OrderInHolder) convertView.getTag();
			}

			final Rows row = rowsList.get(position);

			// Both work times must contain a space separating date and time: index 0 is the date
			// and index 1 the time. The end value contributes only its time, giving a label like
			// "start-end".
			String[] workDataStr = row.getWorkDate().split(" ");
			String[] workTimeStr = row.getWorkDateEnd().split(" ");
			// The first ten characters of a "yyyy-MM-dd HH:mm:ss" creation time are the
			// "yyyy-MM-dd" date part.
			holder.creatDate.setText(row.getCreateTime().substring(0, 10));
			Consumer consumer = row.getConsumer();
			FrescoUtils.setBitmapFromYouKa(holder.avater,
					consumer.getFigureUrl());
			holder.avater.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonUtils.goToPersonDetails(consumer.getUserId(),
							getActivity());
				}
			});
			holder.nickName.setText(consumer.getNickname());
			String barName = row.getNetbar().getBarName();
			// A null or empty bar name is replaced by a fixed text label, so the address line is
			// never left blank.
			if (null == barName || barName.length() == 0) {
				barName = "线上陪玩";
			}
			holder.barAddress.setText(barName);
			holder.workDate.setText(workDataStr[0]);
			holder.workTime.setText(workDataStr[1] + "-" + workTimeStr[1]);
			// judgeState folds status, unusual, dispute and appraise into one code; this switch
			// maps each code to a status label and button set.
			final int state = OrderStatus.judgeState(row.getStatus(),
					row.getUnusual(), row.getDispute(), row.getAppraise());
			// Every case sets the label and all three visibilities, because a recycled view would
			// otherwise keep the previous row's buttons. Only -4 and -7 show the buttons, with
			// different labels.
			switch (state) {
			case -4:
				holder.orderStauts.setText("未接单");
				holder.rl_operation.setVisibility(View.VISIBLE);
				holder.btnLeft.setVisibility(View.VISIBLE);
				holder.btnRight.setVisibility(View.VISIBLE);
				holder.btnLeft.setText("接单");
				holder.btnRight.setText("拒绝");
				break;
			case -5:
				holder.orderStauts.setText("已接单");
				holder.rl_operation.setVisibility(View.GONE);
				holder.btnLeft.setVisibility(View.GONE);
				holder.btnRight.setVisibility(View.GONE);
				break;
			case -6:
				holder.orderStauts.setText("已取消");
				holder.rl_operation.setVisibility(View.GONE);
				holder.btnLeft.setVisibility(View.GONE);
				holder.btnRight.setVisibility(View.GONE);
				break;
			case -8:
				// Code -8 shows a refunded label when unusual is "2" and a cancelled label
				// otherwise.
				String cancelStatus = row.getUnusual().equals("2") ? "已退款" : "已取消";
				holder.orderStauts.setText(cancelStatus);
				holder.rl_operation.setVisibility(View.GONE);
				holder.btnLeft.setVisibility(View.GONE);
				holder.btnRight.setVisibility(View.GONE);
				break;
			case -10:
				String status = "";
				// Code -10 shows one label when status is "3" and a customer-service label for any
				// other status.
				status = row.getStatus().equals("3") ? "申诉中" : "客服介入中";
				holder.orderStauts.setText(status);
				holder.rl_operation.setVisibility(View.GONE);
				holder.btnLeft.setVisibility(View.GONE);
				holder.btnRight.setVisibility(View.GONE);
				break;
			case -9:
				holder.orderStauts.setText("拒绝退款");
				holder.rl_operation.setVisibility(View.GONE);
				holder.btnLeft.setVisibility(View.GONE);
				holder.btnRight.setVisibility(View.GONE);
				break;
			case -13:
				holder.orderStauts.setText("买家申诉成功");
				holder.rl_operation.setVisibility(View.GONE);
				holder.btnLeft.setVisibility(View.GONE);
				holder.btnRight.setVisibility(View.GONE);
				break;
			case -12:
				holder.orderStauts.setText("已完成");
				holder.rl_operation.setVisibility(View.GONE);
				holder.btnLeft.setVisibility(View.GONE);
				holder.btnRight.setVisibility(View.GONE);
				break;
			case -11:
				holder.orderStauts.setText("已完成");
				holder.rl_operation.setVisibility(View.GONE);
				holder.btnLeft.setVisibility(View.GONE);
				holder.btnRight.setVisibility(View.GONE);
				break;
			case -7:
				holder.orderStauts.setText("退款未处理");
				holder.rl_operation.setVisibility(View.VISIBLE);
				holder.btnLeft.setVisibility(View.VISIBLE);
				holder.btnRight.setVisibility(View.VISIBLE);
				holder.btnLeft.setText("同意");
				holder.btnRight.setText("拒绝");
				break;
			default:
				holder.orderStauts.setText("");
				holder.rl_operation.setVisibility(View.GONE);
				holder.btnLeft.setVisibility(View.GONE);
				holder.btnRight.setVisibility(View.GONE);
				break;
			}

			// 按钮操作
			final String btnStrLeft = holder.btnLeft.getText().toString()
					.trim();
			holder.btnLeft.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The handler has one row slot, and sendCMDMsg reads it when a reply arrives.
					// It must therefore be set before the request, and the most recent action's
					// row is the one used.
					mHandler.setRows(row);
					if ("接单".equals(btnStrLeft)) {
						Map<String, String> param = new HashMap<String, String>();
						param.put("orderNo", row.getNo());
						new JsonObjectRequestForResponse(getActivity(),
								1, "/yokaer/order/accept",
								param, mHandler, true);

					} else {
						showCustomDialog(row, 1);
					}

				}
			});

			holder.btnRight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// For an unaccepted order (-4) the right button asks for a reject reason; for
					// a refund request (-7) it asks to confirm refusing the refund.
					if (state == -4) {
						showEditReasonDialog(row, 1);
					} else {
						showCustomDialog(row, 3);
					}
				}
			});
			return convertView;
		}

		private void showEditReasonDialog(final Rows row, final int index) {
			String[] strs = new String[] { "买家未联系直接下单,订单与其他订单时间冲突",
					"订单地址太远,不能按时抵达", "其他" };
			EditReasonDialog.Builder builder = new EditReasonDialog.Builder(
					getActivity(), strs);
			builder.setOnResult(new OnResult() {
				@Override
				public void setResult(int index, String calReacon2) {
					// The chosen option text and the typed extra text are kept in fragment fields
					// because the IM message is built only after the reject reply succeeds. The
					// request itself carries only the order number.
					calReason = strs[index];
					calContent = calReacon2;
					mHandler.setRows(row);
					Map<String, String> param = new HashMap<String, String>();
					param.put("orderNo", row.getNo());
					param.put("orderNo", row.getNo());
					new JsonObjectRequestForResponse(getActivity(),
							1, "/yokaer/order/reject", param,
							mHandler, true);
				}

			});
			builder.create().show();
		}

		// index 1：同意退款 3：拒绝退款
		private void showCustomDialog(final Rows row, final int index) {

			// Index 3 means refuse refund and 1 means agree. Any other index leaves the message
			// null, and the positive button then sends nothing.
			String contentStr = null;
			switch (index) {
			case 3:
				contentStr = "确认要拒绝退款吗？";
				break;

			case 1:
				contentStr = "确认要同意退款吗？";
				break;
			default:
				break;
			}

			CustomDialog.Builder builder = new CustomDialog.Builder(
					getActivity());
			builder.setMessage(contentStr);
			builder.setTitle("提示");
			builder.setPositiveButton(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					mHandler.setRows(row);
					Map<String, String> param = new HashMap<String, String>();
					param.put("orderNo", row.getNo());
					// Both refund replies carry the consumer's user id as well as the order
					// number; the handler tells them apart by the reply's url.
					switch (index) {
					case 3:
						param.put("consumerId", row.getConsumer().getUserId());
						new JsonObjectRequestForResponse(getActivity(),
								1,
								"/yokaer/order/disagree_cancel", param,
								mHandler, true);
						break;

					case 1:
						param.put("consumerId", row.getConsumer().getUserId());
						new JsonObjectRequestForResponse(getActivity(),
								1,
								"/yokaer/order/agree_cancel", param,
								mHandler, true);
						break;
					default:
						break;
					}

					dialog.dismiss();

				}
			});
			builder.setNegativeButton(
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			// The dialog cannot be closed by Back or by touching outside, so only its two buttons
			// dismiss it.
			CustomDialog customDialog = builder.create(true);
			customDialog.setCanceledOnTouchOutside(false);
			customDialog.setCancelable(false);
			customDialog.show();
		}
	}

	/**
	 * Per-row cache of child views, stored as the row view's tag so findViewById runs only when a
	 * row view is first inflated.
	 */
	static class OrderInHolder {
		TextView creatDate;
		SimpleDraweeView avater;
		TextView nickName;
		TextView barAddress;
		TextView workDate;
		TextView workTime;
		TextView btnLeft;
		TextView btnRight;
		TextView orderStauts;
		RelativeLayout rl_operation;

	}

	@SuppressLint("HandlerLeak")
	private class OrderInFragmentHandler extends Handler {
		/**
		 * Row of the action whose reply is awaited; sendCMDMsg takes the order number and the
		 * receiving consumer from it.
		 */
		private YkOrdersConsumer.Rows rows;

		public void setRows(YkOrdersConsumer.Rows rows) {
			this.rows = rows;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The response JSON's "url" field decides which handler runs, so it must match the
			// request path exactly. what -1 is a failed request: it ends the pull, and a failed
			// load-more gives back its page.
			switch (msg.what) {
			case 0:
				try {
					if ("/yokaer/orders/yk"
							.equals(((JSONObject) msg.obj).getString("url"))) {
						HandlerGetOrdersFromServer(msg);
					}
					if ("/yokaer/order/accept"
							.equals(((JSONObject) msg.obj).getString("url"))) {
						HandlerOrderAcceptFromServer(msg);
					}
					if ("/yokaer/order/reject"
							.equals(((JSONObject) msg.obj).getString("url"))) {
						HandlerOrderRejectFromServer(msg);
					}
					if ("/yokaer/order/agree_cancel"
							.equals(((JSONObject) msg.obj).getString("url"))) {
						HandlerOrderAgreeCancelFromServer(msg);
					}
					if ("/yokaer/order/disagree_cancel"
							.equals(((JSONObject) msg.obj).getString("url"))) {
						HandlerOrderDisagreeCancelFromServer(msg);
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

		private void HandlerOrderDisagreeCancelFromServer(Message msg) {
			JSONObject obj = (JSONObject) msg.obj;
			try {
				// Success needs "ret" to equal the String "0"; a numeric 0 does not match. A
				// missing "ret" throws JSONException, which here shows the same failure toast.
				if (obj.get("ret").equals("0")) {
					sendCMDMsg(4);
					onRefresh(ptrl);
				} else {
					Toast.makeText(SunflowerApp.getInstance().getApplicationContext(), "拒绝失败，请重试", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (JSONException e) {
				Toast.makeText(SunflowerApp.getInstance().getApplicationContext(), "拒绝失败，请重试", Toast.LENGTH_SHORT)
						.show();
				e.printStackTrace();
			}
		}

		private void HandlerOrderAgreeCancelFromServer(Message msg) {
			JSONObject obj = (JSONObject) msg.obj;
			try {
				if (obj.get("ret").equals("0")) {
					sendCMDMsg(3);
					onRefresh(ptrl);
				} else {
					Toast.makeText(SunflowerApp.getInstance().getApplicationContext(), "同意失败，请重试", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (JSONException e) {
				Toast.makeText(SunflowerApp.getInstance().getApplicationContext(), "同意失败，请重试", Toast.LENGTH_SHORT)
						.show();
				e.printStackTrace();
			}
		}

		private void HandlerOrderRejectFromServer(Message msg) {
			JSONObject obj = (JSONObject) msg.obj;
			try {
				// Accept and reject replies do nothing visible on failure; only the two refund
				// handlers show a toast.
				if (obj.get("ret").equals("0")) {
					sendCMDMsg(2);
					onRefresh(ptrl);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		private void HandlerOrderAcceptFromServer(Message msg) {
			JSONObject obj = (JSONObject) msg.obj;
			try {
				if (obj.get("ret").equals("0")) {
					sendCMDMsg(1);
					onRefresh(ptrl);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Index 1 to 4 matches accept, reject, agree refund and refuse refund. The text is
		 * prefixed with the current member's nickname and sent as a command message to the
		 * consumer of the stored row; any other index sends the text " ".
		 */
		private void sendCMDMsg(int index) {
			Map<String, String> attrs = new HashMap<String, String>();
			Member member = SunflowerApp.getMember();
			String nickName = member.getNickname();
			String fromUserId = member.getPlayerId();
			String fromUserUrl = member.getThmPhotoURL();
			String contentStr = " ";
			switch (index) {
			case 1:
				contentStr = "已接单,请在陪玩结束后确认订单,祝您游戏愉快";
				break;
			case 2:
				// With calReason "其他" and empty calContent, the text ends "拒绝理由: 其他"; the
				// supplementary-reason line is added only when calContent is non-empty.
				if (null == calContent || calContent.length() == 0) {
					contentStr = "拒绝了你的订单,请重新下单\n拒绝理由: ";
					contentStr += calReason;
				} else {
					contentStr = "拒绝了你的订单,请重新下单\n拒绝理由: " + calReason
							+ "\n补充原因: " + calContent;
				}
				break;
			case 3:
				contentStr = "同意了退款,退款已退回您的账户";
				break;
			case 4:
				contentStr = "拒绝了退款,订单将继续执行,如有需要请联系客服";
				break;
			}
			attrs.put("com.fenlerio.sunflower.im.cmd.param.content",
					new StringBuilder().append(nickName).append(contentStr)
							.toString());
			attrs.put("fromId", fromUserId);
			attrs.put("fromName", nickName);
			attrs.put("fromUserUrl", fromUserUrl);
			attrs.put("orderId", rows.getNo());
			attrs.put("toUserType", "-2");
			// All three callbacks are empty, so the send result is not reported; the list refresh
			// runs whether or not the message is delivered.
			HXCommand.sendHXCmdMessage(rows.getConsumer().getUserId(),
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

		private void HandlerGetOrdersFromServer(Message msg) {
			JSONObject json = (JSONObject) msg.obj;
			try {
				// Rows are parsed only when ret is the string "0"; any other ret leaves rowsList
				// unchanged and ends the pull as a failed request.
				if (json.get("ret").equals("0")) {
					ordersConsumer = gson.fromJson(json.toString(),
							YkOrdersConsumer.class);
					List<Rows> list = ordersConsumer.getRows();
					// Size before merging, compared after the merge to tell whether load-more
					// added any new order.
					int count = rowsList.size();

					// 刷新和加载
					// 刷新时，直接替换rowsList
					// 加载时，判断rowsList中是否含有重复值，不重复直接放入list中，重复则更新元素
					if (onRefresh) {
						rowsList.clear();
						rowsList.addAll(list);
					} else {
						// Each incoming row is matched by order number with a linear scan. A match
						// is replaced at its old index and anything else is appended: with A, B
						// held and B', C received, the list becomes A, B', C.
						for (int i = 0; i < list.size(); i++) {
							boolean isExist = false;
							int position = -1;
							Rows newRow = list.get(i);
							String noString = newRow.getNo();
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
					int size = rowsList.size();
					// The subList covers the whole list, so all rows are sorted. Comparing right
					// with left puts later creation times first.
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
					// isOver turns false only when a load-more grew the list; the Runnable sets it
					// back to true at the end of that load-more.
					if (count < rowsList.size() && onLoadMore) {
						isOver = false;
					}
					// The handler already runs on the main thread, so runOnUiThread runs this at
					// once. The adapter is notified before the pull is finished with result 0.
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
					sendEmptyMessage(-1);
				}
			} catch (Exception e) {
				// Any exception while parsing, merging or sorting is turned into a what -1
				// message, which ends the pull as failed and gives back a load-more page.
				sendEmptyMessage(-1);
				e.printStackTrace();
			}
		}
	}
}
