/*
 * Shows or files a complaint about one order, named by the order number and counterpart id in the
 * launching intent. On create it asks the server for the order's complaints. The inner handler
 * passes the reply to initView. With no complaint yet, initView builds an editable form; otherwise
 * it shows the first complaint read-only, with its progress steps lit. In the form, tapping grid
 * cells picks up to four pictures through another activity, and submit sends the fields and
 * picture files as one multipart request. A successful submit reloads the status and sends a
 * command message to the counterpart.
 */
package com.fenlerio.sunflower.personCenter.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.google.gson.Gson;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.community.activity.CommunityPopmenu;
import com.fenlerio.sunflower.im.cmd.HXCommand;
import com.fenlerio.sunflower.im.entity.Member;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.net.MultipartRequestForResponse;
import com.fenlerio.sunflower.personCenter.entity.OrderDisputes;
import com.fenlerio.sunflower.personCenter.ui.NoScroolGridView;
import com.fenlerio.sunflower.ui.wheel.ChangeSimpleDialog;
import com.fenlerio.sunflower.yoka.ui.ImageAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppealActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Intent extra keys through which the caller passes the order number and the counterpart id.
	 */
	public static final String OrderNo = "OrderNo";
	public static final String YokerId = "yokerId";
	private TextView submit;
	private Gson gson;
	/**
	 * Grid index of the cell tapped last; onActivityResult writes the picked or deleted picture at
	 * this index, so it must still name the same cell when the result comes back.
	 */
	private int location = 0;// 图片显示位置
	private String orderNo;
	private String yokerId;
	private AppealHandler mHandler;
	private ImageView iv_icon_status1;
	private ImageView iv_icon_status2;
	private ImageView iv_icon_status3;
	private EditText ed_contact;
	private EditText et_tel;
	private LinearLayout ll_reason;
	private TextView tv_reason;
	private EditText ed_reason;
	private NoScroolGridView gv_upgridView;
	private TextView tv_showreson;
	private NoScroolGridView gv_showgridview;
	/**
	 * Local file paths of the picked pictures in grid order, ending with the "0" add-placeholder
	 * while fewer than four are picked; kept index for index in step with mAdapter's items.
	 */
	private ArrayList<String> imageList;
	private ImageAdapter mAdapter;
	private LinearLayout ll_edit_details;
	private LinearLayout ll_show_details;
	private TextView ed_status;
	private View line1;
	private View line2;
	/**
	 * Parsed reply of the status request; it must be set before initView reads its rows.
	 */
	private OrderDisputes orderDisputes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appeal);
		initType();
		initId();
		// Views are looked up before the request, because the reply handler calls initView, which
		// uses them.
		LoadDateFromServer();
	}

	private void initType() {
		Intent intent = getIntent();
		orderNo = intent.getStringExtra(OrderNo);
		yokerId = intent.getStringExtra(YokerId);
		imageList = new ArrayList<String>();
		gson = new Gson();
		mHandler = new AppealHandler();
	}

	private void initId() {
		findViewById(R.id.iv_goback).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("申诉");
		submit = (TextView) findViewById(R.id.tv_more);
		iv_icon_status1 = (ImageView) findViewById(R.id.iv_icon_status1);
		iv_icon_status2 = (ImageView) findViewById(R.id.iv_icon_status2);
		iv_icon_status3 = (ImageView) findViewById(R.id.iv_icon_status3);
		ed_contact = (EditText) findViewById(R.id.ed_contact);
		et_tel = (EditText) findViewById(R.id.et_tel);
		ll_reason = (LinearLayout) findViewById(R.id.ll_reason);
		tv_reason = (TextView) findViewById(R.id.tv_reason);
		ed_reason = (EditText) findViewById(R.id.ed_reason);
		gv_upgridView = (NoScroolGridView) findViewById(R.id.gv_upgridView);
		tv_showreson = (TextView) findViewById(R.id.tv_showreson);
		gv_showgridview = (NoScroolGridView) findViewById(R.id.gv_showgridview);
		ll_edit_details = (LinearLayout) findViewById(R.id.ll_edit_details);
		ll_show_details = (LinearLayout) findViewById(R.id.ll_show_details);
		ed_status = (TextView) findViewById(R.id.ed_status);
		line1 = (View) findViewById(R.id.v_line1);
		line2 = (View) findViewById(R.id.v_line2);
	}

	private void initView() {
		OrderDisputes.Rows[] rows = orderDisputes.getRows();
		// No complaint rows yet, so the editable form is set up; only in this branch do submit,
		// the reason picker and the picture grid get listeners.
		if (rows.length == 0) {
			ll_edit_details.setVisibility(View.VISIBLE);
			ll_show_details.setVisibility(View.GONE);
			submit.setText("提交");
			ed_status.setText("提交申诉资料");
			submit.setOnClickListener(this);
			ll_reason.setOnClickListener(this);
			gv_upgridView.setOnItemClickListener(this);
			mAdapter = new ImageAdapter(this);
			// The "0" entry is the add-picture cell; it goes into both lists so their indexes stay
			// equal.
			imageList.add("0");
			mAdapter.addImage("0");
			gv_upgridView.setAdapter(mAdapter);
		} else {
			ll_show_details.setVisibility(View.VISIBLE);
			submit.setVisibility(View.GONE);
			ed_contact.setEnabled(false);
			et_tel.setEnabled(false);
			ll_reason.setEnabled(false);
			ll_edit_details.setVisibility(View.GONE);
			findViewById(R.id.com_icon).setVisibility(View.INVISIBLE);
			// Only the first row is displayed, even if the server returns several.
			OrderDisputes.Rows row = rows[0];
			String status = row.getStatus();
			// Status "0" lights only the first two steps; "1" or any other value also lights the
			// third step icon and the second connector line.
			if (status.equals("0")) {
				ed_status.setText("等待客服处理");
			} else {
				if (status.equals("1")) {
					ed_status.setText("申诉成功");
				} else {
					ed_status.setText("申诉失败");
				}
				iv_icon_status3.setBackgroundResource(R.drawable.icon_status3_on);
				line2.setBackgroundColor(getResources().getColor(
						R.color.AquamarineBlue));
			}
			iv_icon_status1.setBackgroundResource(R.drawable.icon_editsubmit_on);
			iv_icon_status2.setBackgroundResource(R.drawable.icon_appela_on);
			line1.setBackgroundColor(getResources().getColor(
					R.color.AquamarineBlue));
			ed_contact.setText(row.getLinkman());
			et_tel.setText(row.getTel());
			tv_reason.setText(row.getReason());
			tv_showreson.setText(row.getDes());
			List<String> picUrls = row.getPicUrls();
			// A missing or empty URL list becomes a new empty list, so the adapter always gets a
			// non-null list.
			if (picUrls == null || picUrls.size() == 0) {
				picUrls = new ArrayList<String>();
			}
			mAdapter = new ImageAdapter(this, picUrls, true);
			gv_showgridview.setAdapter(mAdapter);
		}
	}

	/**
	 * 向服务器获取申诉状态
	 */
	private void LoadDateFromServer() {
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("orderNo", orderNo + "");
			// The reply is handled by mHandler, which tells it apart from the submit reply by the
			// url field of the response object.
			new JsonObjectRequestForResponse(this, 0,
					"/yokaer/order/disputes", param, mHandler, false);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goback:
			finish();
			break;
		case R.id.ll_reason:
			final String[] str = { "陪玩师未出现", "陪玩师态度恶劣", "陪玩师发布虚假资料" };
			ChangeSimpleDialog simpleDialog = new ChangeSimpleDialog(this, str);
			// Preselects the option that matches the current reason by a character that occurs
			// only in that option; an empty reason preselects the first.
			String string = tv_reason.getText().toString().trim();
			if (!string.isEmpty()) {
				if (string.contains("现")) {
					simpleDialog.setCurrentString(str[0]);
				} else if (string.contains("劣")) {
					simpleDialog.setCurrentString(str[1]);
				} else {
					simpleDialog.setCurrentString(str[2]);
				}
			} else {
				simpleDialog.setCurrentString(str[0]);
			}
			simpleDialog.show();
			simpleDialog
					.setCurrentListener(new ChangeSimpleDialog.OnCurrentListener() {
						@Override
						public void onClick(String currentString) {
							// The choice is written to tv_reason, which sendAppeal2Server reads as
							// the reason.
							tv_reason.setText(currentString);
						}
					});
			break;
		case R.id.tv_more:
			sendAppeal2Server();
			break;

		}
	}

	private void sendAppeal2Server() {
		Map<String, String> param = new HashMap<String, String>();
		String linkMan = ed_contact.getText().toString().trim();
		String tel = et_tel.getText().toString().trim();
		String reason = tv_reason.getText().toString().trim();
		String des = ed_reason.getText().toString().trim();
		// All four text fields are required, but pictures are optional.
		if (linkMan.isEmpty() || tel.isEmpty() || reason.isEmpty()
				|| des.isEmpty()) {
			Toast.makeText(this, "请补全信息", Toast.LENGTH_SHORT).show();
			return;
		}
		param.put("linkman", linkMan);
		param.put("tel", tel);
		param.put("reason", reason);
		param.put("des", des);
		param.put("orderNo", orderNo);
		Map<String, List<File>> fileMap = new HashMap<String, List<File>>();
		List<File> fileList = new ArrayList<File>();
		// Skips the "0" placeholder so only real paths are uploaded; for example ["/a.jpg", "0"]
		// yields one file under "pic".
		for (String url : imageList) {
			if (!url.equals("0"))
				fileList.add(new File(url));
		}
		fileMap.put("pic", fileList);
		new MultipartRequestForResponse(this, 1,
				"/yokaer/order/dispute", fileMap, param, mHandler);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		location = position;
		Intent intent = new Intent();
		intent.setClass(this, CommunityPopmenu.class);
		// The last cell, when it is the add placeholder, opens popmenu type 1; every other cell
		// opens type 8.
		if (position == mAdapter.getCount() - 1 && imageList.get(position).equals("0")) {
			intent.putExtra("popmenu_type", 1);
		} else {
			intent.putExtra("popmenu_type", 8);
		}
		// Request code 3 is not checked in onActivityResult, which acts on resultCode alone.
		startActivityForResult(intent, 3);// 选择照片

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 21 removes the picture at location from both lists.
		if (resultCode == 21) {
			imageList.remove(location);
			mAdapter.deleteImage(location);
			// A placeholder is re-added only if the tail is now a real picture and there is room;
			// for example ["a","b","c","d"] minus index 1 becomes ["a","c","d","0"].
			if (!imageList.get(imageList.size() - 1).equals("0")
					&& imageList.size() < 4) {
				imageList.add("0");
				mAdapter.addImage("0");
			}
		} else {
			Uri imgUri;
			String imgurl = null;
			// Codes 0, 1 and 2 carry the picture under "photo" or "album"; any other code, or a
			// null intent, changes nothing.
			if (resultCode == 0 && data != null) {
				imgurl = data.getStringExtra("photo");
			} else if (resultCode == 1 && data != null) {
				imgurl = data.getStringExtra("album");
			} else if (resultCode == 2 && data != null) {
				imgurl = data.getStringExtra("album");
			}
			if (imgurl != null) {
				imgUri = Uri.parse(imgurl);
				// imageList keeps only the URI path, which later builds the upload File, while the
				// adapter gets the full string for display.
				imageList.set(location, imgUri.getPath());
				mAdapter.changeImage(location, imgurl);
				// Filling the tail placeholder grows the grid while under four: ["a","0"] at
				// location 1 becomes ["a","b","0"], but filling the fourth slot leaves
				// ["a","b","c","d"] with no placeholder.
				if (location == imageList.size() - 1
						&& imageList.size() < 4) {
					imageList.add("0");
					mAdapter.addImage("0");
				}
			}
		}
	}

	/**
	 * Created in onCreate with no looper given, so it handles messages on the main thread and may
	 * touch views.
	 */
	private class AppealHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				Toast.makeText(AppealActivity.this, " 系统异常", Toast.LENGTH_SHORT)
						.show();
				break;
			case 0:
				try {
					// Both url checks run on their own; a reply whose url matches neither is
					// ignored.
					if ("/yokaer/order/dispute".equals(((JSONObject) msg.obj)
							.getString("url")))
						HandlerOrderDisputeToServer(msg);
					if ("/yokaer/order/disputes".equals(((JSONObject) msg.obj)
							.getString("url")))
						HandlerOrderDisputesFromServer(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}

		/**
		 * 提交申诉之后的结果
		 */
		private void HandlerOrderDisputeToServer(Message msg) {
			JSONObject json = (JSONObject) msg.obj;
			try {
				// ret is compared with the String "0" through equals, so success requires the
				// server to send ret as a string.
				if (json.get("ret").equals("0")) {
					if (json.get("msg").equals("OK")) {
						// Reloading the status lets initView switch the screen to show mode once
						// the server returns the new row.
						LoadDateFromServer();
						sendCMDMsg();
					} else {
						Toast.makeText(AppealActivity.this, "服务器异常",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(AppealActivity.this, "提交失败",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(AppealActivity.this, "提交失败",
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}

		/**
		 * 发送命令消息
		 */
		private void sendCMDMsg() {
			Map<String, String> attrs = new HashMap<String, String>();
			Member member = SunflowerApp.getMember();
			String nickName = member.getNickname();
			String fromUserId = member.getPlayerId();
			String fromUserUrl = member.getThmPhotoURL();
			// The message text is the sender's nickname followed by a sentence that contains the
			// order number.
			String contentStr = "对订单(" + orderNo + ")进行申诉";
			attrs.put("toUserType", "-1");
			attrs.put("com.fenlerio.sunflower.im.cmd.param.content",
					nickName + new String(contentStr));
			attrs.put("fromId", fromUserId);
			attrs.put("fromName", nickName);
			attrs.put("fromUserUrl", fromUserUrl);
			attrs.put("orderId", orderNo);
			// The command goes to yokerId with the order action and attributes; every callback is
			// empty, so the delivery outcome is not reported.
			HXCommand.sendHXCmdMessage(yokerId, "com.fenlerio.sunflower.im.cmd.order", attrs,
					new EMCallBack() {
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

		/**
		 * 服务器返回订单申诉的状态
		 */
		private void HandlerOrderDisputesFromServer(Message msg) {
			JSONObject json = (JSONObject) msg.obj;
			try {
				if (json.get("ret").equals("0")) {
					// The whole response is mapped with Gson into OrderDisputes, whose rows decide
					// the mode in initView.
					orderDisputes = gson.fromJson(json.toString(),
							OrderDisputes.class);
					initView();
				} else {
					Toast.makeText(AppealActivity.this, "获取信息失败",
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				Toast.makeText(AppealActivity.this, "获取信息失败",
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}
}
