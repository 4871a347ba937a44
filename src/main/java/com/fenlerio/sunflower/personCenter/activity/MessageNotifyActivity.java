/*
 * Settings screen for message alerts, with three switches: new-message alerts, sound and
 * vibration. initView restores each switch from a SunflowerPreference int where 1 means on. Sound
 * and vibration are locked whenever alerts are not on. Each change is written back to preferences
 * and, for sound and vibration, to the chat SDK model. Each change is also sent to
 * /users/setting/change under the key msg, voice or shock, with value "1" or "0". Turning alerts
 * off also switches sound and vibration off and locks them, and turning alerts on unlocks them
 * again.
 */
package com.fenlerio.sunflower.personCenter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.listener.Listener;
import com.easemob.applib.model.DefaultHXSDKModel;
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

/**
 * 消息提醒
 *
 */
public class MessageNotifyActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView defaultLeftTxt;
	private TextView defaultMiddleTxt;
	private TextView defaultRightTxt;
	private SlipButton newMessageNotify;
	private SlipButton voiceSetting;
	private SlipButton vibrationSetting;
	private DefaultHXSDKModel model;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_notify);
		initView();
		setSlipbuttonListener();
		// The model is created after the listeners are attached; the listeners use it only when a
		// switch changes.
		model = new DefaultHXSDKModel(this);
	}
	/**
	 * 初始化组件
	 */
	public void initView() {
		View v = findViewById(R.id.message_notify_header);
		defaultLeftTxt = (ImageView) v.findViewById(R.id.default_goback);
		defaultLeftTxt.setClickable(true);
		defaultLeftTxt.setOnClickListener(this);
		defaultMiddleTxt = (TextView)v.findViewById(R.id.default_middle_txt);
		defaultRightTxt = (TextView)v.findViewById(R.id.default_right_text);
		defaultMiddleTxt.setText("消息提醒");
		defaultRightTxt.setText("");
		defaultLeftTxt.setOnClickListener(this);
		
		newMessageNotify = (SlipButton) findViewById(R.id.modify_message);
		// Any stored value other than 1, including an unset key, shows the switch as off.
		if(1 == SunflowerPreference.getInt(getApplicationContext(), "slipbutton_new_message_notify")){
			newMessageNotify.setSwitchState(true);
		}else{
			newMessageNotify.setSwitchState(false);
		}
		
		voiceSetting = (SlipButton) findViewById(R.id.voice_config);
		if(1 == SunflowerPreference.getInt(getApplicationContext(), "slipbutton_prevention_voice")){
			YKLog.e("message---notify", "on -- enter");
			voiceSetting.setSwitchState(true);
		}else{
			voiceSetting.setSwitchState(false);
		}
		
		vibrationSetting = (SlipButton) findViewById(R.id.vibration_config);
		if(1 == SunflowerPreference.getInt(getApplicationContext(), "slipbutton_prevention_vibrate")){
			vibrationSetting.setSwitchState(true);
		}else {
			vibrationSetting.setSwitchState(false);
		}
		// With alerts not on, sound and vibration can neither be toggled nor dragged until the
		// alerts switch turns them back on.
		if(1 != SunflowerPreference.getInt(getApplicationContext(), "slipbutton_new_message_notify")){
			voiceSetting.setCanChanged(false);
			vibrationSetting.setCanChanged(false);
			voiceSetting.setCanMoved(false);
			vibrationSetting.setCanMoved(false);
		}
	}
	/**
	 * 按钮监听
	 */
	public void setSlipbuttonListener() {
		newMessageNotify.setOnChangeListener(new SlipButton.OnChangeListener() {
			
			@Override
			public void onChange(SlipButton sw, boolean checkState) {
				int msg = 0;
				if (checkState) {
					sw.setBackground(R.drawable.split_right_1);
					sw.setBtnBackground(R.drawable.split_2);
					YKLog.i("change","true");
					SunflowerPreference.putInt(getApplicationContext(), "slipbutton_new_message_notify", 1);
					msg = 1;
					voiceSetting.setCanChanged(true);
					voiceSetting.setCanMoved(true);
					vibrationSetting.setCanChanged(true);
					vibrationSetting.setCanMoved(true);
				}else{
					sw.setBackground(R.drawable.split_left_1);
					sw.setBtnBackground(R.drawable.split_1);
					YKLog.i("change", "false");
					SunflowerPreference.putInt(getApplicationContext(), "slipbutton_new_message_notify", 0);
					// Turning alerts off clears the sound and vibration switches and the model
					// settings. The stored voice and vibrate ints keep their old values, which
					// initView reads next time.
					voiceSetting.setSwitchState(false);
					vibrationSetting.setSwitchState(false);
					model.setSettingMsgSound(false);
					model.setSettingMsgVibrate(false);
					msg = 0;
					voiceSetting.setCanChanged(false);
					vibrationSetting.setCanChanged(false);
					voiceSetting.setCanMoved(false);
					vibrationSetting.setCanMoved(false);
				}
				// Sent for both states, as "1" for on and "0" for off.
				accessToServer("msg",""+msg);
			}
		});
		
		voiceSetting.setOnChangeListener(new SlipButton.OnChangeListener() {
			
			@Override
			public void onChange(SlipButton sw, boolean checkState) {
				int msg = 0;
				YKLog.e("OnChanged", "141 "+newMessageNotify.isCanChanged());
				// Only when the alerts switch reports isCanChanged() is anything stored, applied
				// to the model or sent; otherwise the change is dropped.
				if(newMessageNotify.isCanChanged()){
					if (checkState) {
						sw.setBackground(R.drawable.split_right_1);
						sw.setBtnBackground(R.drawable.split_2);
						YKLog.i("change","true");
						SunflowerPreference.putInt(getApplicationContext(), "slipbutton_prevention_voice", 1);
						model.setSettingMsgSound(true);
						msg = 1;
					}else{
						sw.setBackground(R.drawable.split_left_1);
						sw.setBtnBackground(R.drawable.split_1);
						YKLog.i("change", "false");
						SunflowerPreference.putInt(getApplicationContext(), "slipbutton_prevention_voice", 0);
						model.setSettingMsgSound(false);
						msg = 0;
					}
				accessToServer("voice",""+msg);
				}
			}
		});
		
		vibrationSetting.setOnChangeListener(new SlipButton.OnChangeListener() {
			
			@Override
			public void onChange(SlipButton sw, boolean checkState) {
				int msg = 0;
				// Same rule as the sound switch: without isCanChanged() on the alerts switch,
				// nothing is stored or sent.
				if(newMessageNotify.isCanChanged()){
					if (checkState) {
						sw.setBackground(R.drawable.split_right_1);
						sw.setBtnBackground(R.drawable.split_2);
						YKLog.i("change","true");
						SunflowerPreference.putInt(getApplicationContext(), "slipbutton_prevention_vibrate", 1);
						model.setSettingMsgVibrate(true);
						msg = 1;
					}else{
						sw.setBackground(R.drawable.split_left_1);
						sw.setBtnBackground(R.drawable.split_1);
						YKLog.i("change", "false");
						SunflowerPreference.putInt(getApplicationContext(), "slipbutton_prevention_vibrate", 0);
						model.setSettingMsgVibrate(false);
						msg = 0;
					}
					// The server key for vibration is "shock".
					accessToServer("shock",""+msg);
				}
				
			}
		});
	}
	/**
	 * 把按钮的选中状态告诉服务器
	 */
	public void accessToServer(String key , String msg) {
		Map<String,String>params = new HashMap<String,String>();
		params.put(key, msg);
		JsonObjectRequest jsonRequest = new JsonObjectRequest(1, "/users/setting/change",params , new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				YKLog.d("private--config",""+response.toString());
				try {
					if("0".equals(response.getString("ret"))){
						if("ok".equals("msg")){
							Toast.makeText(MessageNotifyActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Listener<Response.ErrorListener>() {

			@Override
			public void onSuccess(Response.ErrorListener response) {
				
			}

			@Override
			public void onError(VolleyError error) {
				super.onError(error);
			}
		});

		// Set before the request is queued, because the queue may dispatch it as soon as it is
		// added.
		jsonRequest.setSendCookie();
		// Queued on the shared queue from RequestManager; the reply comes back through the
		// listener above.
		RequestManager.getRequestQueue().add(jsonRequest);
	
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.default_goback:{
			finish();
			break;
		}
		}
	}
	
	

}
