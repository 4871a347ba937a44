/*
 * Privacy settings screen with one switch and two entry rows. On create it builds the views,
 * restores the switch from the "slipbutton_prevention" preference, and only then attaches the
 * change listener. Each toggle repaints the switch, writes 1 or 0 back to that preference, mirrors
 * it in settingPrivate and posts it to "/users/setting/change". The personal-setting row opens
 * StealthSettingActivity and the blacklist row opens BlackListActivity.
 */
package com.fenlerio.sunflower.personCenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.listener.Listener;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequest;
import com.fenlerio.sunflower.net.RequestManager;
import com.fenlerio.sunflower.preference.SunflowerPreference;
import com.fenlerio.sunflower.ui.SlipButton;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateConfigActivity extends BaseActivity implements View.OnClickListener {

	private SlipButton prevention;
	private LinearLayout privateSetting;
	private LinearLayout blacklist;
	private ImageView defaultLeftTxt;
	private TextView defaultMiddleTxt;
	private TextView defaultRightTxt;
	// -1,之前未设置过;0，未防电话轰炸;1，已防电话轰炸
	private int settingPrivate = -1;

	public int getSettingPrivate() {
		return settingPrivate;
	}

	public void setSettingPrivate(int settingPrivate) {
		this.settingPrivate = settingPrivate;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.private_config);
		initView();
		// 获取Sharepreference里面的状态
		doForPreference();
		// The listener is attached after doForPreference, so any change event raised while the
		// stored state is restored finds no listener. Opening the screen therefore neither
		// rewrites the preference nor sends a request.
		setSlipbuttonListener();
	}

	public void initView() {
		prevention = (SlipButton) this.findViewById(R.id.prevention);
		// 个性设置
		privateSetting = (LinearLayout) this.findViewById(R.id.private_setting);
		// 黑名单
		blacklist = (LinearLayout) this.findViewById(R.id.blacklist);
		privateSetting.setOnClickListener(this);
		blacklist.setOnClickListener(this);
		View rl = findViewById(R.id.private_config_header);

		defaultLeftTxt = (ImageView) rl.findViewById(R.id.default_goback);
		defaultLeftTxt.setClickable(true);
		defaultLeftTxt.setOnClickListener(this);
		defaultMiddleTxt = (TextView) rl.findViewById(R.id.default_middle_txt);
		defaultRightTxt = (TextView) rl.findViewById(R.id.default_right_text);
		defaultMiddleTxt.setText("隐私设置");
		defaultRightTxt.setText("");
		defaultLeftTxt.setOnClickListener(this);
	}

	public void setSlipbuttonListener() {
		prevention.setOnChangeListener(new SlipButton.OnChangeListener() {
			@Override
			public void onChange(SlipButton slipButton, boolean checkedState) {
				// Checked maps to 1 and unchecked to 0. The preference and settingPrivate are both
				// updated before accessToServer, which reads the field.
				if (checkedState) {
					slipButton.setBackground(R.drawable.split_right_1);
					slipButton.setBtnBackground(R.drawable.split_2);
					YKLog.i("change", "true");
					SunflowerPreference.putInt(getApplicationContext(), "slipbutton_prevention", 1);
					settingPrivate = 1;
				} else {
					slipButton.setBackground(R.drawable.split_left_1);
					slipButton.setBtnBackground(R.drawable.split_1);
					YKLog.i("change", "false");
					SunflowerPreference.putInt(getApplicationContext(), "slipbutton_prevention", 0);
					settingPrivate = 0;
				}
				// Every toggle sends its own request; nothing waits for or cancels an earlier one.
				accessToServer();
			}
		});
	}

	/**
	 * Sends settingPrivate as the "infest" parameter in string form. In this class it is called
	 * only after the listener sets the field, so the value sent is "0" or "1".
	 */
	public void accessToServer() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("infest", settingPrivate + "");
		JsonObjectRequest request = new JsonObjectRequest(1,
				"/users/setting/change", param, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						YKLog.d("private--config", response.toString() + "");
						// The reply is only logged. A "ret" of "0" leads to no further step here,
						// and a reply without "ret" just prints the JSONException.
						try {
							if ("0".equals(response.getString("ret"))) {
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Listener<Response.ErrorListener>() {

					@Override
					public void onSuccess(Response.ErrorListener response) {
					}

					@Override
					public void onError(VolleyError error) {
						super.onError(error);
					}
				});
		// Marks the request to carry cookies before it joins the shared request queue.
		request.setSendCookie();
		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * 获取存储在文件中的开关状态
	 */
	public void doForPreference() {
		// Only a stored 1 turns the switch on; 0 or any other value shows it off.
		int slipbuttonPreven = SunflowerPreference.getInt(getApplicationContext(), "slipbutton_prevention");
		YKLog.e("slipbutton_prevention", slipbuttonPreven + "");
		if (slipbuttonPreven == 1) {
			prevention.setSwitchState(true);
			YKLog.e("doForPreference", "enter -- 178 -- ");
		} else {
			YKLog.e("doForPreference", "enter -- 180 -- ");
			prevention.setSwitchState(false);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Back finishes this screen. The two rows start their screens without finishing this one,
		// so back from them returns here.
		switch (v.getId()) {
		case R.id.default_goback:
			finish();
			break;
		case R.id.private_setting:
			// 点击个性设置
			intent = new Intent(this, StealthSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.blacklist:
			// 黑名单
			intent = new Intent(this, BlackListActivity.class);
			startActivity(intent);
			break;

		}
	}
}
