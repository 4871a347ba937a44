/*
 * Lets the user move the account's bound phone number to a new one. The current number comes from
 * SharePreferenceUtil. The user requests an SMS code for the new number, and a successful reply
 * stores captchaKey and makes the submit button clickable. Submit sends the new number,
 * captchaKey, the RSA-encrypted password and the code to /users/updateBindTel with cookies. Both
 * network replies reach MyHandler as messages 1 and 2, and a successful update closes the screen;
 * every request goes through one Volley queue that is stopped in onDestroy.
 */
package com.fenlerio.sunflower.personCenter.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.listener.Listener;
import com.android.volley.toolbox.Volley;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequest;
import com.fenlerio.sunflower.preference.SharePreferenceUtil;
import com.fenlerio.sunflower.ui.ClearEditText;
import com.fenlerio.sunflower.ui.TimeButton;
import com.fenlerio.sunflower.utils.RsaPWDUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定账户
 */
public class BindAccountActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {

	private TextView oldPhoNum; // 绑定的手机号

	private ClearEditText newPhoNum, // 新的手机号
			password, // 登录密码
			identifyCode; // 验证码

	private TimeButton requireCode; // 获取手机验证码

	private Button modify; // 确认修改

	private ImageView topLeftImag;
	private TextView topMiddleTxt;
	private TextView topRightTxt;
	private RelativeLayout topRelat;

	private MyHandler myHandler;
	private RequestQueue queue;

	/**
	 * Key returned with the code reply and required by the rebind request; null until a code
	 * request succeeds.
	 */
	private String captchaKey;
	private SharePreferenceUtil util;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_center_bind_account);
		queue = Volley.newRequestQueue(this);
		myHandler = new MyHandler();
		initView();
	}

	@Override
	protected void onDestroy() {
		// Stopping the queue halts its dispatchers, so queued requests are not processed after the
		// screen closes.
		queue.stop();
		super.onDestroy();
	}

	/** 初始化控件 */
	public void initView() {
		oldPhoNum = (TextView) findViewById(R.id.old_phone_num);
		oldPhoNum.setText(SharePreferenceUtil.getInstance().getAccount());

		newPhoNum = (ClearEditText) findViewById(R.id.new_phone_num);
		newPhoNum.addTextChangedListener(this);

		password = (ClearEditText) findViewById(R.id.login_pwd);
		password.addTextChangedListener(this);

		identifyCode = (ClearEditText) findViewById(R.id.identify_code);
		identifyCode.addTextChangedListener(this);

		requireCode = (TimeButton) findViewById(R.id.require_identify_code);
		// Countdown length is passed as 60 * 1000 = 60000, with separate labels before and during
		// the countdown.
		requireCode.setTextAfter("秒后重发").setTextBefore("发送验证码")
				.setLenght(60 * 1000);
		requireCode.setAfterTextSize(12);
		requireCode.setOnClickListener(this);

		modify = (Button) findViewById(R.id.modify_submit);
		modify.setOnClickListener(this);
		// Submit starts unclickable; MyHandler makes it clickable only after a code request
		// succeeds.
		modify.setClickable(false);

		View v = findViewById(R.id.bind_account_header);
		topLeftImag = (ImageView) v.findViewById(R.id.default_goback);
		topLeftImag.setOnClickListener(this);

		topMiddleTxt = (TextView) v.findViewById(R.id.default_middle_txt);
		topMiddleTxt.setText("帐号绑定");

		topRightTxt = (TextView) v.findViewById(R.id.default_right_text);
		topRightTxt.setText("");

		v.findViewById(R.id.header_view).setVisibility(View.GONE);
		topRelat = (RelativeLayout) v.findViewById(R.id.default_relayout);
	}

	/** 把数据传到服务器 */
	public void accessServer() throws Exception {
		// Fields are sent as typed with no local checks; the encryption call may throw, and
		// onClick catches that.
		Map<String, String> param = new HashMap<String, String>();
		String newPhoneNum = newPhoNum.getText().toString();
		String pwd = password.getText().toString();
		String code = identifyCode.getText().toString();

		param.put("newTel", newPhoneNum);
		Log.e("accessServer", "116 newPhoneNum = " + newPhoneNum);
		param.put("captchaKey", captchaKey);
		param.put("password", RsaPWDUtils.encryptByPublicKey(pwd));
		param.put("telCaptcha1", code);
		JsonObjectRequest jsonRequest = new JsonObjectRequest(1,
				"/users/updateBindTel", param, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						Message msg = myHandler.obtainMessage();
						// Every reply is forwarded as message 2 whatever its ret, and MyHandler
						// decides between success and error.
						msg.what = 2;
						msg.obj = arg0;
						myHandler.sendMessage(msg);
					}
				}, new Listener<Response.ErrorListener>() {
					@Override
					public void onSuccess(Response.ErrorListener arg0) {

					}

					@Override
					public void onError(VolleyError error) {
						super.onError(error);
						Toast.makeText(BindAccountActivity.this, "网络超时",
								Toast.LENGTH_SHORT).show();
					}
				});
		// Cookies are attached here, but not to the code request.
		jsonRequest.setSendCookie();
		queue.add(jsonRequest);
	}

	// 验证手机号格式
	public boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits starting 13x, 15x with any digit but 4, or 18 followed by 0 or
		// 5 to 9; "13812345678" passes, "15412345678" fails.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");

		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/** 请求验证码 */
	public void accessToServerForCode() {
		Map<String, String> param = new HashMap<String, String>();
		String phNum = newPhoNum.getText().toString();
		param.put("tel", phNum);
		// The button's timer flag is set false for a bad number and true otherwise, before any
		// request is sent.
		if (!isMobileNO(phNum)) {
			Toast.makeText(BindAccountActivity.this, "请输入正确的手机号码！",
					Toast.LENGTH_SHORT).show();
			requireCode.setTimerGoingOn(false);
			return;
		} else {
			requireCode.setTimerGoingOn(true);
		}
		JsonObjectRequest request = new JsonObjectRequest(1,
				"/users/send_mobile_captcha", param,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						try {
							// Only ret "0" forwards message 1; otherwise the server's own msg text
							// is shown.
							if ("0".equals(arg0.getString("ret"))) {
								Message msg = myHandler.obtainMessage();
								msg.what = 1;
								msg.obj = arg0;
								myHandler.sendMessage(msg);
							} else {
								String errormsg = arg0.getString("msg");
								Toast.makeText(BindAccountActivity.this,
										errormsg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Listener<Response.ErrorListener>() {
					@Override
					public void onSuccess(Response.ErrorListener arg0) {

					}

					@Override
					public void onError(VolleyError error) {
						super.onError(error);
						// A network failure resets the countdown so the user can ask again at
						// once.
						requireCode.reset();
						Toast.makeText(BindAccountActivity.this, "网络超时",
								Toast.LENGTH_SHORT).show();
					}
				});
		queue.add(request);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.default_goback:
			finish();
			break;

		case R.id.modify_submit:
			try {
				accessServer();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.require_identify_code:
			accessToServerForCode();
			break;

		default:
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// Shared by all three fields, so the background reflects only the field just edited;
		// clearing identifyCode greys the button even if the other two hold text.
		if (arg0.length() > 0) {
			modify.setBackgroundResource(R.drawable.default_submit);
		} else {
			modify.setBackgroundResource(R.drawable.default_button);
		}
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				JSONObject json = (JSONObject) msg.obj;
				try {
					// Repeats the ret check already made in onResponse before message 1 is sent.
					if ("0".equals(json.get("ret"))) {
						modify.setClickable(true);
						modify.setOnClickListener(BindAccountActivity.this);
						captchaKey = json.getString("captchaKey");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				JSONObject jsono = (JSONObject) msg.obj;
				Log.e("BindPwd", "249 " + jsono.toString());

				try {
					// Success shows the toast through the application context and closes the
					// screen; any other ret shows the server's msg and keeps the form open.
					if ("0".equals(jsono.getString("ret"))) {
						Toast.makeText(BindAccountActivity.this.getApplicationContext(),
								"修改成功！", Toast.LENGTH_SHORT).show();
						BindAccountActivity.this.finish();
					}else {
						Toast.makeText(BindAccountActivity.this, jsono.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	}
}
