/*
 * Runs the password step shared by sign-up and password recovery. It reads the register_findpwd
 * extra, 1 or 2, and posts the RSA-encrypted password to /users/reg or to /users/forgotPassword.
 * The previous screen supplies register_findpwd, title and captchaKey as intent extras, and
 * configToWhitch reads them again on each call. Requests go through a Volley queue owned by this
 * activity, created in onCreate and stopped in onDestroy. Replies with ret "0" go to MyHandler,
 * which opens LoginActivity when the msg text matches.
 */
package com.fenlerio.sunflower.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.net.JsonObjectRequest;
import com.fenlerio.sunflower.ui.EditTextWithEyes;
import com.fenlerio.sunflower.utils.RsaPWDUtils;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterAndFindPwdSecondActivity extends BaseActivity implements
		View.OnClickListener {
	
	/**
	 * This activity's own queue, rather than RequestManager's shared one.
	 */
	public RequestQueue queue;
	private TextView topMiddleTxt;
	/**输入密码**/
	private EditTextWithEyes pwd;
	/**提交按钮**/
	private Button submit;
	/**返回按钮**/
	private ImageView topLeftImg;
	/**取消按钮**/
	private TextView topRightTxt;


	/**
	 * 接受返回来的信息，通过判断执行相应的方法
	 */
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Both register() and findPwd() send what 0, so "操作成功" is checked for both, and
			// LoginActivity opens without finishing this screen. Case 1 needs msg "ok" and does
			// finish.
			switch (msg.what) {
			case 0:
				JSONObject obj = (JSONObject) msg.obj;
				try {
					if("操作成功".equals(obj.getString("msg"))){
						Intent loginIntent = new Intent(RegisterAndFindPwdSecondActivity.this,LoginActivity.class);
						startActivity(loginIntent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			case 1:
				JSONObject objs = (JSONObject) msg.obj;
				try {
					if("ok".equals(objs.getString("msg"))){
						Intent loginIntent = new Intent(RegisterAndFindPwdSecondActivity.this,LoginActivity.class);
						startActivity(loginIntent);
						finish();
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

	/**
	 * 事件监听类
	 */
	private MyHandler myHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_pwd_sec);
		queue = Volley.newRequestQueue(this);
		
		myHandler = new MyHandler();

		initView();
		// Must run after initView because it writes the title into topMiddleTxt.
		configToWhitch();
	}

	@Override
	protected void onDestroy() {
		// Stops the queue before the activity is torn down.
		queue.stop();
		super.onDestroy();
	}

	public void initView() {
		pwd = (EditTextWithEyes) findViewById(R.id.login_pwd_num);
		submit = (Button) findViewById(R.id.sec_submit);
		View v = (View) findViewById(R.id.find_sec_header);
		topLeftImg = (ImageView) v.findViewById(R.id.default_goback);
		topMiddleTxt = (TextView) v.findViewById(R.id.default_middle_txt);
		topRightTxt = (TextView) v.findViewById(R.id.default_right_text);
		topLeftImg.setOnClickListener(this);
		// Cleared here; the middle text is replaced by the title extra in configToWhitch.
		topMiddleTxt.setText("");
		topRightTxt.setText("");
		
		// Clicks on pwd reach onClick but match none of its cases.
		pwd.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int witch;
		switch (v.getId()) {

		case R.id.default_goback:
			finish();
			break;

		case R.id.sec_submit:
			// The extra defaults to 0 when it is absent, which matches no case, so nothing is
			// sent. The cast works because the map holds an autoboxed Integer.
			witch = (Integer) configToWhitch().get("register_findpwd");
			switch (witch) {
			case 1:
				register();
				break;
			case 2:
				findPwd();
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Reads the intent again and resets the title on every call. It returns register_findpwd and
	 * captchaKey, which is null if that extra is absent.
	 */
	public Map<String, Object> configToWhitch() {
		YKLog.i("enter--96", "configToWhitch");
		Intent intent = getIntent();
		Map<String, Object> map = new HashMap<String, Object>();
		
		int whitch = intent.getIntExtra("register_findpwd", 0);
		String captchaKey = intent.getStringExtra("captchaKey");
		String title = intent.getStringExtra("title");
		YKLog.i("title", "" + title);
		topMiddleTxt.setText(title);
		map.put("register_findpwd", whitch);
		map.put("captchaKey", captchaKey);
		return map;
	}

	public void register() {

		String passwd = pwd.getText().toString();
		String encryptedPwd;
		try {
			// If encryption throws, the method returns without sending anything.
			encryptedPwd = RsaPWDUtils.encryptByPublicKey(passwd);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("password", encryptedPwd);
		// This is the captchaKey passed in by RegisterActivity as an extra.
		map.put("captchaKey", (String)configToWhitch().get("captchaKey"));
		// The location values are turned into text by string concatenation.
		map.put("lng", SunflowerApp.getLng()+"");
		map.put("lat", SunflowerApp.getLat()+"");
		final JsonObjectRequest request = new JsonObjectRequest(Method.POST,
				"/users/reg", map,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						YKLog.e("RegisterAndFindPwdSecondActivity",
								"" + response.toString());
						try {
							// A ret other than "0" toasts the server's msg and still sends the
							// user to LoginActivity, closing this screen.
							if ("0".equals(response.getString("ret"))) {
								Message msg = myHandler.obtainMessage();
								msg.what = 0;
								msg.obj = response;
								myHandler.sendMessage(msg);
							} else {
								Toast.makeText(
										RegisterAndFindPwdSecondActivity.this,
										response.getString("msg"),
										Toast.LENGTH_SHORT).show();
								
								startActivity(new Intent(RegisterAndFindPwdSecondActivity.this,LoginActivity.class));
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(RegisterAndFindPwdSecondActivity.this,
								"网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				});
		request.setSendCookie();
		queue.add(request);
	}

	/**
	 * 向服务器端发送新密码
	 */
	public void findPwd() {

		String passwd = pwd.getText().toString();
		Map<String, String> map = new HashMap<String, String>();
		try {
			// Only newPassword is sent on this path; no captchaKey or location goes with it.
			map.put("newPassword", RsaPWDUtils.encryptByPublicKey(passwd));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		final JsonObjectRequest request = new JsonObjectRequest(Method.POST,
				"/users/forgotPassword", map,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						YKLog.e("RegisterAndFindPwdSecondActivity",
								"" + response.toString());
						try {
						if("0".equals(response.getString("ret"))){
								Message msg = myHandler.obtainMessage();
								msg.what = 0;
								msg.obj = response;
								myHandler.sendMessage(msg);
							}else {
								Toast.makeText(
										RegisterAndFindPwdSecondActivity.this,
										response.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(RegisterAndFindPwdSecondActivity.this,
								"网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				});
		request.setSendCookie();
		queue.add(request);
	}
	
		
}
