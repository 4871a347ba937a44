/*
 * Builds and submits an order form for the user whose id arrives as the "id" intent extra.
 * onCreate lays out a zoomable header and the form, then sends two requests: one for the user's
 * detail and one for the net bars that user follows. CreatOrderHandler routes each JSON reply by
 * its "url" field and fills yokerDetailRows and netBarRows; initView then sets a default date and
 * time. The pickers write shared string fields, and each change calls checkStates to enable or
 * disable submit. sendCreatOrderMsgToServer posts those fields, and a reply carrying an order
 * number opens PayActivity.
 */
package com.fenlerio.sunflower.yoka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.ui.pullToZoom.PullToZoomScrollViewEx;
import com.fenlerio.sunflower.ui.wheel.ChangeDateDialog;
import com.fenlerio.sunflower.ui.wheel.ChangeSimpleDialog;
import com.fenlerio.sunflower.utils.CommonUtils;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.RegularUtils;
import com.fenlerio.sunflower.utils.UmUtils;
import com.fenlerio.sunflower.utils.YKLog;
import com.fenlerio.sunflower.yoka.entity.NetBarDetail;
import com.fenlerio.sunflower.yoka.entity.YokerDetail;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatOrderActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra key for the user id that LoadDataFromServer reads into the field id.
	 */
	public static final String YKID_STRING = "id";
	protected static final String Tag = "CreatOrderActivity";
	/**
	 * Receives every server reply for this screen. It is created in initId, before
	 * LoadDataFromServer passes it to the requests.
	 */
	private CreatOrderHandler mHandler;
	private Gson gson;
	private TextView nickName;
	private TextView price;
	private TextView play_type;
	private TextView address;
	private TextView time;
    private SimpleDraweeView iv_zoom;
	private TextView date;
	private TextView timeLong;
	private EditText phone;
	private TextView total;
	private Button submit;
	private RelativeLayout goback;
	private TextView title;
	private SimpleDraweeView yokerAvatar;

	/**
	 * First row of the "/yokaer/detail" reply. It stays null until that reply arrives, so the type
	 * picker and avatar taps do nothing before then.
	 */
	private YokerDetail.Rows yokerDetailRows;
	/**
	 * Selected net bar. It is set to the first followed bar from the server, or to the row
	 * returned by SelectionNetCafeActivity.
	 */
	private NetBarDetail.Rows netBarRows;

	/**
	 * Price id of the chosen play type, sent as "ykPriceId". It is set from getFlPrice or
	 * getOlPrice after the type is picked.
	 */
	private String yokaerId="";
	private String dateString;
	private String timeString;
	private String priceString;
	/**
	 * Either the selected bar name or the literal "线上陪玩". That literal makes the submit skip
	 * "barId".
	 */
	private String addString;
	/**
	 * Duration text such as "3小时". Its last two characters are cut off to get the number of hours.
	 */
	private String numString;
	/**
	 * User id taken from the intent extra, sent as "yokaerId".
	 */
	private String id;
	/**
	 * Address row and its divider line. They are shown only for the offline play type.
	 */
	private View view;
	private View view2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creat_order_layout);
		initId();
		LoadDataFromServer();
        
	}

	/**
	 * Wires the header, zoom and content views into the PullToZoomScrollViewEx, and connects every
	 * form row and its text to onClick. Its views must exist before any handler reply calls
	 * initView.
	 */
	private void initId() {
        mHandler = new CreatOrderHandler();
        gson = new Gson();
        // 头部
        PullToZoomScrollViewEx scrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);
        View headView = LayoutInflater.from(this).inflate(R.layout.head_image_view, null, false);
        View zoomView = LayoutInflater.from(this).inflate(R.layout.zoom_view, null,false);
        View contentView = LayoutInflater.from(this).inflate(R.layout.creat_order_content_view, null, false);
        scrollView.setHeaderView(headView);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);
        iv_zoom = (SimpleDraweeView)zoomView.findViewById(R.id.iv_zoom);
		goback = (RelativeLayout) headView.findViewById(R.id.default_goback);
		goback.setOnClickListener(this);
		title = (TextView) headView.findViewById(R.id.tv_title);
		title.setText("下单");
		zoomView.setOnClickListener(this);
		yokerAvatar = (SimpleDraweeView) headView.findViewById(R.id.yoka_img);
		yokerAvatar.setOnClickListener(this);
		nickName = (TextView) headView.findViewById(R.id.tv_nickname);

		// 中间部分
		contentView.findViewById(R.id.ll_order_type).setOnClickListener(this);
		play_type = (TextView) contentView.findViewById(R.id.tv_type);
		contentView.findViewById(R.id.ll_order_address).setOnClickListener(this);
		address = (TextView) contentView.findViewById(R.id.tv_address);
		contentView.findViewById(R.id.ll_order_date).setOnClickListener(this);
		date = (TextView) contentView.findViewById(R.id.tv_date);
		date.setOnClickListener(this);
		contentView.findViewById(R.id.ll_order_time).setOnClickListener(this);
		time = (TextView) contentView.findViewById(R.id.tv_time);
		time.setOnClickListener(this);
		contentView.findViewById(R.id.ll_order_long).setOnClickListener(this);
		timeLong = (TextView) contentView.findViewById(R.id.tv_long);
		timeLong.setOnClickListener(this);
		phone = (EditText) contentView.findViewById(R.id.et_tel);
		// Every edit of the phone number re-runs checkStates, so clearing the field disables
		// submit.
		phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				checkStates();
			}
		});
		price = (TextView) contentView.findViewById(R.id.tv_price);
		total = (TextView) contentView.findViewById(R.id.tv_total);
		submit = (Button) contentView.findViewById(R.id.bt_submit);
		submit.setOnClickListener(this);

		// These lookups search the activity's whole view tree. They find the inflated content rows
		// only because setScrollContentView has already attached contentView.
		view = (View) this.findViewById(R.id.ll_order_address);
		view2 = (View) this.findViewById(R.id.line);
		view.setVisibility(View.GONE);
		view2.setVisibility(View.GONE);

		// 设置图片的效果和高度
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        // The header height is 8/18 of the screen width. For example, a 1080 px screen gives a 480
        // px header.
        int mScreenWidth = localDisplayMetrics.widthPixels;
        //分别获取整个手机屏幕和图片布局的2个参数
        LinearLayout.LayoutParams localObject = new LinearLayout.LayoutParams(mScreenWidth, (int) (8.0F * (mScreenWidth / 18.0F)));
        //设置图片的高度
        scrollView.setHeaderLayoutParams(localObject);
        scrollView.setParallax(false);
		}

	/**
	 * Does nothing but show a toast when the extra is missing or empty. Otherwise both requests go
	 * out together, and their replies can arrive in either order.
	 */
	private void LoadDataFromServer() {
		id = (String) this.getIntent().getStringExtra(YKID_STRING);
		try {
			if (id != null && id.length() != 0) {
				Map<String, String> param = new HashMap<String, String>();
				param.put("id", id);
				// 获取优卡的详细信息
				new JsonObjectRequestForResponse(this, 0,
						"/yokaer/detail", param, mHandler, true);
				//获取推荐绑定的网吧
				Map<String, String> param2 = new HashMap<String, String>();
				param2.put("userId", id);
				new JsonObjectRequestForResponse(this, 0, "/users/netbar/follows", param2, mHandler, false);
			} else {
				Toast.makeText(this, "获取信息失败", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*******
	 * 创建订单
	 */

	private void sendCreatOrderMsgToServer() {
		// num stays null when no duration has been picked, so the map then carries a null "num".
		String num = null;
		try {
			if (numString != null && numString.length() > 0) {
				// Drops the two-character "小时" suffix, for example "12小时" becomes "12".
				num = numString.substring(0, numString.length() - 2);
			}
			String phone = this.phone.getText().toString().trim();
			boolean isPhone = RegularUtils.isPhoneNumberValid(phone);
			if (!isPhone) {
				Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
			} else {
				// Submit is disabled while the request is in flight. A failure "ret" code, a
				// message.what of -1 or an exception here enables it again.
				submit.setEnabled(false);
				Map<String, String> param = new HashMap<String, String>();
				param.put("date", dateString);
				param.put("time", timeString);
				param.put("num", num);
				param.put("ykPriceId", yokaerId);
				param.put("yokaerId", id);
				// Any addString other than the online literal is treated as offline and adds the
				// selected bar's id.
				if (!addString.equals("线上陪玩")) {
					param.put("barId", netBarRows.getBarId());
				}
				param.put("tel", phone);
				new JsonObjectRequestForResponse(this, 1,
						"/yokaer/order/create", param, mHandler, false);
			}
		} catch (Exception e) {
			submit.setEnabled(true);
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.default_goback:
			this.finish();
			break;
		case R.id.yoka_img:
            case R.id.iv_zoom:
			// Both the avatar and the zoom image open the detail page only after the detail row
			// has loaded.
			if (yokerDetailRows != null) {
				CommonUtils.goToPersonDetails(yokerDetailRows.getUserId(), this);
			}
			break;
		// 数据选择
		// 游戏方式
		case R.id.ll_order_type:
		case R.id.tv_type:
			if (yokerDetailRows == null) {
				break;
			}
			YokerDetail.FlPrice flPrice = yokerDetailRows.getFlPrice();
			YokerDetail.OlPrice olPrice = yokerDetailRows.getOlPrice();
			List<String> list = new ArrayList<String>();
			// The picker lists only the price types the detail provides. Each entry is a
			// four-character label, a tab, then the price name, so the name starts at index 5.
			if (flPrice != null) {
				String flString = flPrice.getName();
				list.add("线下陪玩" + "\t" + flString);
			} 
			if (olPrice != null) {
				String olString = olPrice.getName();
				list.add("线上陪玩" + "\t" + olString);
			}
			String[] priceTypes = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				priceTypes[i] = list.get(i);
			}
			showSimpleDialog(priceTypes, play_type);
			break;
		case R.id.ll_order_address:
		case R.id.tv_address:
			// Opens the bar picker with request code 11. onActivityResult accepts the result only
			// when the result code is also 11. The current bar, if any, is passed in as "row".
			Intent intent2 = new Intent(this, SelectionNetCafeActivity.class);
			intent2.putExtra("userId", yokerDetailRows.getUserId());
			if (netBarRows != null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("row", netBarRows);
				intent2.putExtras(bundle);
			}
			startActivityForResult(intent2, 11);
			break;
			// 日期
		case R.id.ll_order_date:
		case R.id.tv_date:
			setDateDialog(date);
			break;
		case R.id.ll_order_time:
		case R.id.tv_time:
			// Builds 48 half-hour slots. Hours below 9 get a leading zero, for example "08 : 30",
			// and later hours do not, for example "9 : 00".
			String[] times = new String[48];
			for (int i = 0; i < 24; i++) {
				if (i>=9) {
					times[i*2] = i+" : "+"00";
					times[i*2+1] = i+" : "+"30";
				} else {
					times[i*2] = "0"+i+" : "+"00";
					times[i*2+1] = "0"+i+" : "+"30";
				}
			}
			showSimpleDialog(times, time);
			break;
		case R.id.ll_order_long:
		case R.id.tv_long:
			// Offers durations from "1小时" to "24小时".
			String[] timeLongs = new String[24];
			for (int i = 0; i < timeLongs.length; i++) {
				timeLongs[i] = (i + 1) + "小时";
			}
			showSimpleDialog(timeLongs, timeLong);
			break;
		case R.id.bt_submit:
			// 发送
			sendCreatOrderMsgToServer();
			break;
		}
	}

	

	/**
	 * Submit is enabled only when the date, time, duration, play type, address text, user id and a
	 * non-empty phone are all present. The phone format is checked only at submit.
	 */
	private void checkStates() {
		if (dateString != null && !dateString.isEmpty()
				&& timeString != null && !timeString.isEmpty()
				&& numString != null && !numString.isEmpty()
				&& priceString != null && !priceString.isEmpty()
				&& addString != null && !addString.isEmpty() && id != null
				&& !id.isEmpty() && phone.getText().length() != 0) {
			submit.setEnabled(true);
		} else {
			submit.setEnabled(false);
		}
	}

	/**
	 * If the target text is empty, the wheel starts at the first option, otherwise at the text
	 * already shown. The listener is registered after show().
	 */
	private void showSimpleDialog(String[] strings, final TextView textView) {
		final ChangeSimpleDialog simpleDialog = new ChangeSimpleDialog(this,
				strings);
		String string = textView.getText().toString().trim();
		if (string == null || string.length() == 0) {
			simpleDialog.setCurrentString(strings[0]);
		} else {
			simpleDialog.setCurrentString(string);
		}
		simpleDialog.show();
		simpleDialog.setCurrentListener(new ChangeSimpleDialog.OnCurrentListener() {
			@Override
			public void onClick(String current) {
				textView.setText(current);
				// The target view's id decides which shared field the chosen value updates.
				switch (textView.getId()) {
				case R.id.tv_type:
					priceString = current;
					final Timer timer = new Timer();
					// The price id, address and row visibility are updated 200 ms later on the UI
					// thread. The timer cancels itself on its only run, and checkStates runs only
					// after that update.
					timer.schedule(new TimerTask() { 
						@Override
						public void run() {
							runOnUiThread(new Runnable() { 
								@Override
								public void run() {
									timer.cancel();
									if(priceString.contains("线下")){
										yokaerId = yokerDetailRows.getFlPrice().getId();
										// For offline play the address falls back to the followed
										// bar's name. It is null when no bar is known, which keeps
										// submit disabled.
										addString = netBarRows != null ? netBarRows.getBarName() : null;
										view.setVisibility(View.VISIBLE);
                                        view2.setVisibility(View.VISIBLE);
									}else{
										yokaerId = yokerDetailRows.getOlPrice().getId();
										view.setVisibility(View.GONE);
										view2.setVisibility(View.GONE);
										addString="线上陪玩";
									}
									 checkStates();
								}
							});
						}
					}, 200); 
					// Shows the price name without its type label and tab.
					price.setText(current.substring(5, current.length()));
					if(numString !=null && !numString.isEmpty()){
						// When a duration is already chosen, the total is recomputed. The price is
						// the name minus its last four characters. For example, a price of 50 and
						// "3小时" give "50*3=150元".
						int pri = Integer.parseInt(current.substring(5, current.length()-4));
						int lo = Integer.parseInt(numString.substring(0, numString.length()-2));
						total.setText(pri+"*"+lo+"="+pri*lo+"元");
					}
					break;
				case R.id.tv_long:
					numString = current;
					// The same total is computed from the displayed price text, but only once a
					// play type has been chosen.
					if(priceString != null && !priceString.isEmpty()){
						String prileString = price.getText().toString().trim();
						int pri = Integer.parseInt(prileString.substring(0, prileString.length()-4));
						int lo = Integer.parseInt(current.substring(0, current.length()-2));
						total.setText(pri+"*"+lo+"="+pri*lo+"元");
					}
					checkStates();
					break;
				case R.id.tv_time:
					timeString = current;
					checkStates();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Parses the shown date as "yyyy-MM-dd" to preselect the wheel. If no date is shown, the
	 * wheel's own year, month and day are used.
	 */
	public void setDateDialog(final TextView textView) {
		final ChangeDateDialog changeDateDialog = new ChangeDateDialog(this);
		String string = date.getText().toString().trim();
		if (string != null && string.length() != 0) {
			String[] split = string.split("-");
			String yearString = split[0];
			String monthString = split[1];
			String dayString = split[2];

			changeDateDialog.setDate(Integer.parseInt(yearString),
					Integer.parseInt(monthString), Integer.parseInt(dayString));
		} else {
			changeDateDialog.setDate(changeDateDialog.getYear(),
					changeDateDialog.getMonth(), changeDateDialog.getDay());
		}
		changeDateDialog.show();
		changeDateDialog.setDateListener(new ChangeDateDialog.OnDateListener() {
			@Override
			public void onClick(String year, String month, String day) {
				// Pads single-digit parts, so year "2024", month "3" and day "7" become
				// "2024-03-07".
				dateString = year
						+ "-"
						+ (month.length() == 1 ? "0" + month
								: month)
						+ "-"
						+ (day.length() == 1 ? "0" + day : day);
				textView.setText(dateString);
				checkStates();
			}
		});
	}

	private class CreatOrderHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			// A what of 0 carries a JSONObject reply whose "url" names the request. A what of -1
			// only re-enables submit.
			switch (message.what) {
			case 0:
				try {
					if ("/yokaer/detail".equals((((JSONObject) message.obj)
							.getString("url")))) {
						handlerGetYokerDetailFromServer(message);
						YKLog.i(Tag, message.toString());
					}
					if ("/users/netbar/follows".equals((((JSONObject) message.obj)
							.getString("url")))) {
						YKLog.i(Tag, message.toString());
						handlerGetNetbarFromServer(message);
					}
					if ("/yokaer/order/create".equals((((JSONObject) message.obj)
							.getString("url"))))  {
						handlerOrderCreatFromServer(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case -1:
				submit.setEnabled(true);
				break;
			}
		}

		/**
		 * On "ret" "0", each row with a "no" other than the text "null" starts PayActivity with
		 * that number, closes this screen and logs an analytics event. The codes 11, 949 and 948
		 * and any other code each show a toast and re-enable submit.
		 */
		private void handlerOrderCreatFromServer(Message message) {
			JSONObject jsonObject = (JSONObject) message.obj;
			try {
				if (jsonObject.get("ret").equals("0")) {
					JSONArray ja = (JSONArray) jsonObject.get("rows");
					for (int i = 0; i < ja.length(); i++) {
						JSONObject joid = (JSONObject) ja.get(i);
						if (joid.has("no")) {
							if(!joid.getString("no").equals("null")){
								String orderId = (String) joid.get("no");
								Intent intent = new Intent();
								intent.putExtra("orderNo", orderId);
								intent.setClass(CreatOrderActivity.this, PayActivity.class);
								startActivity(intent);
								finish();
								Map<String,String> umMap=new HashMap<String,String>();
								umMap.put("type", "creat_order");
								umMap.put("duration", ""+SunflowerApp.getDuration());
								UmUtils.onEvent(CreatOrderActivity.this,"yoka_order",umMap);
							}
						}
					}
				} else if (jsonObject.get("ret").equals("11")){
					submit.setEnabled(true);
					Toast.makeText(CreatOrderActivity.this, "你创建订单的速度太快了", Toast.LENGTH_SHORT).show();
				}else if (jsonObject.get("ret").equals("949")){
					submit.setEnabled(true);
					Toast.makeText(CreatOrderActivity.this, "请确认订单时间", Toast.LENGTH_SHORT).show();
				}else if (jsonObject.get("ret").equals("948")) {
					submit.setEnabled(true);
					Toast.makeText(CreatOrderActivity.this, "订单时间冲突", Toast.LENGTH_SHORT).show();
				}else {
					submit.setEnabled(true);
					Toast.makeText(CreatOrderActivity.this, "系统异常", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * On success, the first followed bar becomes the default address. Tapping the address text
		 * is enabled even when the list is empty.
		 */
		private void handlerGetNetbarFromServer(Message message) {
			JSONObject jsonObject = (JSONObject) message.obj;
			try {
				if (jsonObject.get("ret").equals("0")) {
					NetBarDetail netBar = gson.fromJson(jsonObject.toString(), NetBarDetail.class);
					List<NetBarDetail.Rows> list = netBar.getRows();
					if(list != null && list.size() != 0){
						netBarRows = (NetBarDetail.Rows) netBar.getRows().get(0);
						addString = netBarRows.getBarName();
						address.setText(addString);
					}
					address.setOnClickListener(CreatOrderActivity.this);
				} else {
					Toast.makeText(CreatOrderActivity.this, "系统异常",
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Keeps only the first row of the detail and then calls initView. It throws on an empty
		 * rows array, because only JSONException is caught here.
		 */
		private void handlerGetYokerDetailFromServer(Message message) {
			JSONObject jsonObject = (JSONObject) message.obj;
			try {
				if (jsonObject.get("ret").equals("0")) {
					// 解析数据到实体类中
					YokerDetail yokerDetail = gson.fromJson(jsonObject.toString(),
							YokerDetail.class);
					yokerDetailRows = yokerDetail.getRows()[0];
					initView();

				} else {
					Toast.makeText(CreatOrderActivity.this, "加载失败，请重试", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 绘制UI界面
	 */
	private void initView() {
		//设置图片
		FrescoUtils.setBitmapFromYouKa(yokerAvatar, yokerDetailRows.getAvatarUrl());
        FrescoUtils.frescoFrostedGlass(this,yokerDetailRows.getAvatarUrl(),iv_zoom);
		// An empty or null nickname falls back to "ID:" followed by the user number.
		String nicknameStirng = yokerDetailRows.getNickname();
		if(nicknameStirng!=null&&nicknameStirng.length()>0){
			nickName.setText(yokerDetailRows.getNickname());
		}else{
			nickName.setText("ID:"+yokerDetailRows.getUserNo());
		}
		play_type.setOnClickListener(this);
		try {
			String[] split = 
					new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis()))
					.split(" ");
			date.setText(split[0]);
			dateString = split[0];
			String timeStirng = split[1];
			String[] hhmMs = timeStirng.split(":");
			int minute = Integer.parseInt(hhmMs[1]);
			// Rounds up to the next half-hour slot. 14:10 and 14:30 give "14 : 30", and 14:31
			// gives "15 : 00". After "23" the hour wraps to "00" and the date moves to tomorrow. A
			// raised hour loses its leading zero, e.g. 08:40 gives "9 : 00".
			if(minute>30){
				if (hhmMs[0].equals("23")) {
					// The minute is past 30 in hour 23, so adding one hour lands on the next day's
					// date.
					dateString = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 3600000L));
					date.setText(dateString);
				}
				hhmMs[0] = hhmMs[0].equals("23") ? "00" : Integer.parseInt(hhmMs[0])+1+"";
				hhmMs[1] = "00";
			}else{
				hhmMs[1] = "30";
			}
			String string = hhmMs[0]+" : "+hhmMs[1];
			time.setText(string);
			timeString = string;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is taken only for request code 11 when the picker returned result code 11
		// with a "row" extra. The new bar replaces netBarRows and the address text.
		if(requestCode == 11 && resultCode == 11){
			if(data == null){
				return;
			}
			Serializable serializableExtra = data.getSerializableExtra("row");
			if(serializableExtra != null){
				netBarRows = (NetBarDetail.Rows) serializableExtra;
				address.setText(netBarRows.getBarName());
	            addString = netBarRows.getBarName();
			}
		}
	}
}
