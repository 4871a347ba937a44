/*
 * Runs the phone-number sign-up screen: the user asks for an SMS code, then submits the phone
 * number, the code and a password. Each network step posts form fields through the shared
 * RequestManager queue. When a reply's ret is "0", the step hands the JSON to MyHandler with a
 * what code, and handleMessage does the screen work. The captchaKey from the code reply is kept in
 * a field and sent with the later requests, so a code has to be requested before registering
 * succeeds. A successful registration stores the phone number and opens LoginActivity.
 */
package com.fenlerio.sunflower.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.net.JsonObjectRequest;
import com.fenlerio.sunflower.net.RequestManager;
import com.fenlerio.sunflower.preference.SharePreferenceUtil;
import com.fenlerio.sunflower.ui.TimeButton;
import com.fenlerio.sunflower.utils.RegularUtils;
import com.fenlerio.sunflower.utils.RsaPWDUtils;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also listens to layout changes of the root view, registered in onResume, so that onLayoutChange
 * can resize the background image.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener,View.OnLayoutChangeListener{

	private EditText phoneNum;
	private EditText identifyCode;
	private EditText registerPwd;
	private Button register;//注册
	private RelativeLayout go_back_login;
	
	private CheckBox readRule;//同意相关协议
	
	private TimeButton requestIdentify;//获取验证码
	
	/**
	 * Stays null until a send_mobile_captcha reply with ret "0" reaches MyHandler case 1;
	 * register() and accessToServerToCheck() send whatever value it holds at that moment.
	 */
	private String captchaKey = null;//定义携带到第二注册界面的key值
	
	private LinearLayout protocol_layout;
	
	private TextView protocol_youka;
	
	private int screenHeight = 0;
	private int screenWidth = 0;
	/**
	 * Set in onCreate to a third of the screen height and used in onLayoutChange as the minimum
	 * drop of the root view's bottom edge.
	 */
	private int keyHeight = 0;
	private View activityRootView;
	private ImageView iv_register_bg;
	
	/**
	 * 事件监听类
	 */
	private MyHandler myHandler;
	/**
	 * 定义Handler的监听类
	 * 当所接受的时间发生时，接受到handler的消息由handler调用处理类处理
	 */
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The what codes are 0 for a successful /users/reg, 1 for a code that was sent and 2
			// for a passed code check; in each case obj is the server's JSONObject reply.
			switch (msg.what) {
			case 0:
				JSONObject jsonObj = (JSONObject) msg.obj;
				Toast.makeText(RegisterActivity.this, "注册成功！", Toast.LENGTH_SHORT).show();
				try {

					// Reads rows[0].tel from the reply. If that path is missing, the JSONException
					// is only printed, and the screen still moves on to LoginActivity because the
					// navigation sits after the try block.
					SharePreferenceUtil.getInstance().setAccount(jsonObj.getJSONArray("rows").getJSONObject(0).getString("tel"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				Intent intent = new Intent(RegisterActivity.this,LoginActivity.class);
				startActivity(intent);
				// The transition is overridden right after startActivity so that it applies to
				// this switch of screens.
				RegisterActivity.this.overridePendingTransition(R.anim.zoom_left_in, R.anim.zoom_right_out);
				finish();
				break;
			case 1:
				JSONObject json = (JSONObject) msg.obj;
				try {
					// json.get returns the raw Object, so this test passes only when ret is the
					// JSON string "0", not the number 0. The listener had already checked ret with
					// getString, which would accept either.
					if("0".equals(json.get("ret"))){
						captchaKey = json.getString("captchaKey");
						// Re-enables the register button and attaches the listener again once a
						// code has been sent.
						register.setClickable(true);
						register.setOnClickListener(RegisterActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
			case 2:
				JSONObject jsono = (JSONObject) msg.obj;
				YKLog.i("238--enter",""+msg.obj);
				try {
					// Only an exact "OK" msg moves on. register_findpwd 1 tells
					// RegisterAndFindPwdSecondActivity to take its register path, and the
					// captchaKey travels with it as an extra.
					if("OK".equals(jsono.getString("msg"))){
						Intent in = new Intent();
						in.putExtra("register_findpwd", 1);
						in.putExtra("title","注册");
						in.putExtra("captchaKey", captchaKey);
						in.setClass(RegisterActivity.this ,RegisterAndFindPwdSecondActivity.class);
						startActivity(in);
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
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		myHandler = new MyHandler();
		initView();
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		// For example, a 1920 px screen gives keyHeight 640.
		keyHeight = screenHeight / 3;
		
		
		// The TimeButton is looked up here, after initView; its clicks reach onClick through the
		// require_code_identify case.
		requestIdentify = (TimeButton)findViewById(R.id.require_code_identify);
		requestIdentify.onCreate(savedInstanceState);
		// The countdown length is 3*60*1000 = 180000, which is three minutes if read as
		// milliseconds.
		requestIdentify.setTextAfter("秒后重发").setTextBefore("获取").setLenght(3*60*1000);
		requestIdentify.setAfterTextSize(10);
		requestIdentify.setOnClickListener(this);
	}
		
	/**
	 * 控制页面元素的添加类
	 */
	public void initView(){
		activityRootView = this.findViewById(R.id.register_layout);
		phoneNum = (EditText)findViewById(R.id.regiter_phone_num);
		phoneNum.setInputType(InputType.TYPE_CLASS_PHONE);
		identifyCode = (EditText)findViewById(R.id.register_code_identify);
		identifyCode.setInputType(InputType.TYPE_CLASS_PHONE);
		register = (Button) findViewById(R.id.regist);
		register.setClickable(true);
		registerPwd = (EditText)findViewById(R.id.register_pwd);
		readRule = (CheckBox) findViewById(R.id.register_checkbox);
		// A checked box gives register the default background and makes it unclickable; an
		// unchecked box restores the other background and makes it clickable again.
		readRule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
            {
            	if(isChecked){
            		YKLog.e("onCheckedChanged",""+isChecked);
            		register.setBackgroundResource(R.drawable.login_button_bg_default);
            		register.setClickable(false);
            	}else {
            		YKLog.e("onCheckedChanged",""+isChecked);
            		register.setBackgroundResource(R.drawable.login_button_bg);
    				register.setClickable(true);
				}
            }
        });
		register.setOnClickListener(this);
		// setOnClickListener makes a view clickable, so this call has to come after it for the
		// button to start disabled.
		register.setClickable(false);
		go_back_login = (RelativeLayout)findViewById(R.id.go_back_login);
		go_back_login.setClickable(true);
		go_back_login.setOnClickListener(this);
		protocol_layout = (LinearLayout) findViewById(R.id.protocol_layout);
		protocol_layout.setClickable(true);
		protocol_layout.setOnClickListener(this);
		protocol_youka = (TextView) findViewById(R.id.protocol_youka);
		// Html.fromHtml with <u> shows the protocol name underlined, like a link.
		protocol_youka.setText(Html.fromHtml("<u>"+"游咖用户协议"+"</u>"));
		iv_register_bg = (ImageView) findViewById(R.id.iv_register_bg);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back_login:
			finish();
			RegisterActivity.this.overridePendingTransition(R.anim.zoom_left_in, R.anim.zoom_right_out);
			break;
		case R.id.require_code_identify:
			closeSoftKeyboard();
			accessToServerForCode();
			break;
		case R.id.protocol_layout:
			Intent protocolIntent = new Intent(this,ProtocolActivity.class);
			startActivity(protocolIntent);
			// The link text turns red once the protocol screen has been opened.
			protocol_youka.setTextColor(getResources().getColor(R.color.red));
			break;
		case R.id.regist:
			// Registration goes ahead only when readRule is unchecked; a checked box shows the
			// toast instead.
			if(readRule.isChecked() == true){
				Toast.makeText(getApplicationContext(), "请阅读相关协议!",Toast.LENGTH_SHORT).show();
			}else {
				closeSoftKeyboard();
				try {
					// register() lets encryption exceptions escape, so they are caught and printed
					// here and the click does not crash the screen.
					register();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		default:
			break;
		}
	}

	
	
	/**
	 * 向服务器端发送手机号码方法
	 */
	public void accessToServerForCode(){
		Map<String, String> param = new HashMap<String, String>();
		String phNum = phoneNum.getText().toString();
		// An invalid number shows a toast and tells the TimeButton not to keep its countdown
		// going.
		if(!RegularUtils.checkPhoneNum(phNum)){
			Toast.makeText(this , "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
			requestIdentify.setTimerGoingOn(false);
		}else {
			requestIdentify.setTimerGoingOn(true);
			param.put("tel", phNum);
			final JsonObjectRequest request = new JsonObjectRequest(Method.POST, "/users/send_mobile_captcha", param, new Response.Listener<JSONObject>(){
				@Override
				public void onResponse(JSONObject response) {
					YKLog.e("register", "" + response.toString());
					try {
						// On ret "0", the reply goes to MyHandler case 1; any other ret toasts the
						// server's msg while the countdown keeps running.
						if("0".equals(response.getString("ret"))){
							Message msg = myHandler.obtainMessage();
							msg.what = 1;
							msg.obj = response;
							myHandler.sendMessage(msg);
						}else {
							Toast.makeText(RegisterActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// A network error resets the TimeButton so that the user can ask for a code
					// again straight away.
					requestIdentify.reset();
					Toast.makeText(RegisterActivity.this, "网络超时！", Toast.LENGTH_SHORT).show();
				}
			});
			RequestManager.getRequestQueue().add(request);
		}
		
	}
	
	/**
	 * 提交到服务器端的方法
	 */
	public void accessToServerToCheck(){
		Map<String, String> param = new HashMap<String, String>();
		String phNum = phoneNum.getText().toString();
		String code = identifyCode.getText().toString();
		// An empty code stops here with a toast, and no request is made.
		if(code == null || code.length() == 0){
			Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
		}else{
			YKLog.i("phNum", ""+phNum);
			YKLog.i("code", ""+code);
			param.put("tel1", phNum);
			param.put("telCaptcha1", code);
			param.put("captchaKey", captchaKey);
			// Posts tel1, telCaptcha1 and captchaKey; a ret of "0" sends the reply to MyHandler
			// case 2.
			final JsonObjectRequest request = new JsonObjectRequest(Method.POST, "/users/checkTelCaptcha", param, new Response.Listener<JSONObject>(){
				@Override
				public void onResponse(JSONObject response) {
					YKLog.e("register", "" + response.toString());
					try {
						if("0".equals(response.getString("ret"))){
							Message msg = myHandler.obtainMessage();
							msg.what = 2;
							msg.obj = response;
							myHandler.sendMessage(msg);
						}else {
							Toast.makeText(RegisterActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(RegisterActivity.this, "网络超时！", Toast.LENGTH_SHORT).show();
				}
			});
			request.setSendCookie();
			RequestManager.getRequestQueue().add(request);
		}
	}
	
	/**
	 * 接受第二部得到的验证码并向服务器端发送
	 * @throws Exception 
	 */
	public void register() throws Exception{
		String passwd = registerPwd.getText().toString();
		// The password format is checked first; a failing password shows
		// R.string.pwd_regular_taost and nothing is sent.
		if(!RegularUtils.checkPwd(passwd)){
			Toast.makeText(this,R.string.pwd_regular_taost , Toast.LENGTH_SHORT).show();
		}else {
			String phNum = phoneNum.getText().toString();//从前台获取的电话号码
			String code = identifyCode.getText().toString();
			Map<String, String> map = new HashMap<String, String>();
			map.put("tel", phNum);
			// If encryptByPublicKey throws, the exception leaves register() before the request is
			// built, and onClick catches it.
			map.put("password", RsaPWDUtils.encryptByPublicKey(passwd));
			
			map.put("captchaKey", captchaKey);
			map.put("captcha", code);
			YKLog.e("phNum",""+phNum);
			YKLog.e("captcha",""+code);
			// A ret of "0" sends the reply to MyHandler case 0, which saves the phone number and
			// opens LoginActivity; any other ret toasts msg.
			final JsonObjectRequest request = new JsonObjectRequest(Method.POST, "/users/reg", map, new Response.Listener<JSONObject>(){
				@Override
				public void onResponse(JSONObject response) {

					YKLog.e("RegisterAndFindPwdSecondActivity", "" + response.toString());
					
					try {
						if("0".equals(response.getString("ret"))){
							Message msg = myHandler.obtainMessage();
							msg.what = 0;
							msg.obj = response;
							myHandler.sendMessage(msg);
						}else {
							Toast.makeText(RegisterActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(RegisterActivity.this, "网络超时！", Toast.LENGTH_SHORT).show();
				}
			});
			request.setSendCookie();
			RequestManager.getRequestQueue().add(request);
		}
	}
	
	/**
	 * 关闭软键盘
	 */
	public void closeSoftKeyboard(){
		// peekDecorView returns null when the window's decor view has not been created yet, hence
		// the null check before asking for its token.
		View v=this.getWindow().peekDecorView();//用来操作View的显示与隐藏  
        if(v!=null) {
            InputMethodManager inputmanger = (InputMethodManager)this.getSystemService( INPUT_METHOD_SERVICE );
            inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } 
	}
	
	
	/**
	 * 物理按钮实现监听的方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the same zoom transition as go_back_login, and then still passes the
		// event on to super.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			RegisterActivity.this.overridePendingTransition(R.anim.zoom_left_in, R.anim.zoom_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Registered on each resume so that layout changes of the root view reach onLayoutChange.
		activityRootView.addOnLayoutChangeListener(this);
	}


	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		System.out.println(oldLeft + oldTop + oldRight + oldBottom);
        System.out.println(left + top + right + bottom);
        // Keeps the background image at the full screen size taken in onCreate, whatever the root
        // view's new bounds are.
        android.widget.FrameLayout.LayoutParams lParams = new android.widget.FrameLayout.LayoutParams(screenWidth, screenHeight);
        iv_register_bg.setLayoutParams(lParams);
        // The first test matches a bottom edge that rose by more than keyHeight; for example, 1920
        // to 1200 is a drop of 720, which is more than 640.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
        } else if (oldBottom == 0 || bottom != 0) {
        	
        }
		
	}
}
