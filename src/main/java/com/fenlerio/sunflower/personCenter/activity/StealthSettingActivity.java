/*
 * Visibility ("hide") setting screen with three exclusive choices: everyone allowed, friends only
 * and everyone blocked. The chosen row's image gets the pressed_select background, and its view id
 * is kept in privacyStatus. A tap writes the choice to the "hide_state" preference at once, but
 * the server receives it only when the submit button is pressed. Local and server codes differ:
 * the preference stores 0 for all allowed, 2 for friends and 1 for blocked, while the server gets
 * 1, 2 and 3. A reply with "ret" of "0" closes the screen.
 */
package com.fenlerio.sunflower.personCenter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.fenlerio.sunflower.utils.YKLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StealthSettingActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout allAllow;
	private LinearLayout friendAllow;
	private LinearLayout allPrevent;
	private ImageView allAllowImg;
	private ImageView friendAllowImg;
	private ImageView allPreventImg;
	private ImageView defaultLeftTxt;
	private TextView defaultMiddleTxt;
	private TextView defaultRightTxt;
	private Button stealthSetting;
	// 三个开关，记录那个是打开的
	private int privacyStatus = R.id.all_allow_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stealth_setting);
		initView();
	}

	public void initView() {
		allAllow = (LinearLayout) this.findViewById(R.id.all_allow);
		friendAllow = (LinearLayout) this.findViewById(R.id.fridend_allow);
		allPrevent = (LinearLayout) this.findViewById(R.id.all_prevent);
		allAllow.setOnClickListener(this);
		friendAllow.setOnClickListener(this);
		allPrevent.setOnClickListener(this);

		allAllowImg = (ImageView) this.findViewById(R.id.all_allow_img);
		friendAllowImg = (ImageView) this.findViewById(R.id.fridend_allow_img);
		allPreventImg = (ImageView) this.findViewById(R.id.all_prevent_img);

		View rl = findViewById(R.id.private_config_header);
		defaultLeftTxt = (ImageView) rl.findViewById(R.id.default_goback);
		defaultLeftTxt.setClickable(true);
		defaultLeftTxt.setOnClickListener(this);
		defaultMiddleTxt = (TextView) rl.findViewById(R.id.default_middle_txt);
		defaultRightTxt = (TextView) rl.findViewById(R.id.default_right_text);
		defaultMiddleTxt.setText("隐身设置");
		defaultRightTxt.setText("");
		defaultLeftTxt.setOnClickListener(this);

		// doForPreference runs last because it marks an image, so the three image fields must
		// already be set.
		stealthSetting = (Button) this.findViewById(R.id.submit_stealth);
		stealthSetting.setOnClickListener(this);
		// 获取Preference存储的数据
		doForPreference();
	}

	/**
	 * 获取存储在文件中的开关状态
	 */
	public void doForPreference() {
		int hide_state = SunflowerPreference.getInt(getApplicationContext(), "hide_state");
		// A stored 0 shows all allowed and 1 shows all blocked; any other value, including 2,
		// shows friends only. This also sets privacyStatus, so a submit without any tap sends the
		// restored choice.
		if (hide_state == 0) {
			settingImgBackground(R.id.all_allow_img);
		} else if (hide_state == 1) {
			settingImgBackground(R.id.all_prevent_img);
		} else {
			settingImgBackground(R.id.fridend_allow_img);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.default_goback:
			finish();
			break;
		// Each option is saved locally on tap. Leaving through back keeps the new preference
		// without sending it to the server.
		case R.id.all_allow:
			// 点击全部允许
			settingImgBackground(R.id.all_allow_img);
			SunflowerPreference.putInt(getApplicationContext(), "hide_state", 0);
			break;
		case R.id.fridend_allow:
			// 点击仅好友允许
			settingImgBackground(R.id.fridend_allow_img);
			SunflowerPreference.putInt(getApplicationContext(), "hide_state", 2);
			break;
		case R.id.all_prevent:
			// 点击全部防止
			settingImgBackground(R.id.all_prevent_img);
			SunflowerPreference.putInt(getApplicationContext(), "hide_state", 1);
			break;
		case R.id.submit_stealth:
			// 确定设置
			accessToInternet();
			break;
		}

	}

	/**
	 * 设置具体页面的选中状态的值；
	 */
	public void settingImgBackground(int parseId) {
		// Clearing all three backgrounds first keeps exactly one row marked. parseId must be one
		// of the three image ids, because the lookup result is cast to ImageView and its
		// background is set; privacyStatus then holds that id.
		allAllowImg.setBackgroundResource(0);
		friendAllowImg.setBackgroundResource(0);
		allPreventImg.setBackgroundResource(0);
		ImageView imageView = ((ImageView) findViewById(parseId));
		imageView.setBackgroundResource(R.drawable.pressed_select);
		privacyStatus = parseId;
	}

	/**
	 * 点击确定设置
	 * 把隐私的状态记录到服务器
	 */
	public void accessToInternet() {
		Map<String, String> param = new HashMap<String, String>();
		// Maps the selected view id to the server code: all allowed gives 1, friends gives 2 and
		// blocked gives 3. For example, tapping "all prevent" stores hide_state 1 locally but
		// sends hide "3". tempStatic stays 1 if no id matches.
		int tempStatic = 1;
		if (privacyStatus == R.id.all_allow_img) {
			tempStatic = 1;
		} else if (privacyStatus == R.id.fridend_allow_img) {
			tempStatic = 2;
		} else if (privacyStatus == R.id.all_prevent_img) {
			tempStatic = 3;
		}
		YKLog.i(privacyStatus + "", tempStatic + "");
		param.put("hide", tempStatic + "");
		JsonObjectRequest request = new JsonObjectRequest(1,
				"/users/setting/changePrivacyStatus", param, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						YKLog.i("stealth--setting", response.toString() + "");
						try {
							// Only a "ret" of "0" closes the screen; any other reply leaves it
							// open with the choice still shown.
							if ("0".equals(response.getString("ret"))) {
								StealthSettingActivity.this.finish();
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
		// The request carries cookies and is sent through the shared request queue.
		request.setSendCookie();
		RequestManager.getRequestQueue().add(request);
	}

}
