/*
 * Logs in over two chained stages. The typed phone and RSA-encrypted password go to the app
 * server. MyHandler checks the reply, and initCache stores the returned profile fields. initCache
 * also sets currentUsername and currentPassword from the response's userId and impwd, and login()
 * then signs in to the Easemob chat server with them. Next the user's Member profile is taken from
 * memory, the local database or the network, and MainActivity is started. Besides this flow the
 * activity pins the background image to screen size on layout changes, builds slide/shrink
 * animations, and ends the process on Back.
 */
package com.fenlerio.sunflower.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.db.SunflowerDB;
import com.fenlerio.sunflower.im.entity.Member;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.net.JsonUtil;
import com.fenlerio.sunflower.preference.SharePreferenceUtil;
import com.fenlerio.sunflower.preference.SunflowerPreference;
import com.fenlerio.sunflower.utils.CommonUtils;
import com.fenlerio.sunflower.utils.RegularUtils;
import com.fenlerio.sunflower.utils.RsaPWDUtils;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, View.OnLayoutChangeListener {

	private EditText phoneNum;
	private EditText password;
	private TextView findPwd;
	private Button login;
	private TextView register;
	private ImageView login_img;
	private LinearLayout login_input_layout;
	/**
	 * Chat login name: the server's userId, not the typed phone number. It is filled only by
	 * initCache.
	 */
	private String currentUsername;
	/**
	 * Chat login password: the server's "impwd" field, not the typed password.
	 */
	private String currentPassword;
	private MyHandler myHandler;
	private SharePreferenceUtil util;
	/**
	 * Set true just before the login request is sent. The chat callbacks do nothing while it is
	 * false.
	 */
	private boolean progressShow;
	private View activityRootView;
	private int screenHeight = 0; // 屏幕高度
	private int screenWidth = 0;
	/**
	 * Keyboard threshold of a third of the screen height. For a 1920 px screen it is 640 px, so a
	 * root-view bottom dropping from 1920 to 1100 (820 px) exceeds it.
	 */
	private int keyHeight = 0; // 软件盘弹起后所占高度阀值
	private ImageView iv_login_bg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// util must exist before initView, which reads the saved account to prefill the phone
		// field.
		util = SharePreferenceUtil.getInstance();
		myHandler = new MyHandler();
		initView();
		//屏幕高度
		  screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		  screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		  //阀值设置为屏幕高度的1/3
		  keyHeight = screenHeight/3;
		  Display mDisplay = getWindowManager().getDefaultDisplay(); 
		  int W = mDisplay.getWidth(); 
		  int H = mDisplay.getHeight(); 
		  YKLog.i("Main", "Width = " + W);
		  YKLog.i("Main", "Height = " + H);
		  float density = getResources().getDisplayMetrics().density;
		  YKLog.i("Main", "density" + density);
	}
	
	public void initView() {
		activityRootView = findViewById(R.id.login_layout);
		login_input_layout = (LinearLayout) findViewById(R.id.login_input_layout);
		phoneNum = (EditText) findViewById(R.id.login_phone_num);
		phoneNum.setInputType(InputType.TYPE_CLASS_PHONE);
		password = (EditText) findViewById(R.id.login_pwd_num);
		findPwd = (TextView) findViewById(R.id.login_find_pwd);
		login = (Button) findViewById(R.id.login);
		register = (TextView) findViewById(R.id.register);
		login_img = (ImageView) findViewById(R.id.login_img);
		YKLog.e("login", "105" + util.getAccount());
		// Prefills the phone field only when a non-empty account was saved by an earlier login.
		if(!"".equals(util.getAccount())){
			YKLog.e("login", "107 "+ util.getAccount());
			phoneNum.setText(util.getAccount());
		}
		iv_login_bg = (ImageView) findViewById(R.id.iv_login_bg);
		findPwd.setOnClickListener(this);
		login.setOnClickListener(this);
		register.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.login_find_pwd:
			startActivity(new Intent(this, FindPwdActivity.class));
			overridePendingTransition(R.anim.zoom_left_in, R.anim.zoom_right_out);
			break;
		case R.id.login:
			// Starts the whole chain: server login, then chat login, then profile loading in
			// MyHandler.
			accessServerForLogin();
			break;
		case R.id.register:
			YKLog.i("53", "enter");
			startActivity(new Intent(this, RegisterActivity.class));
			overridePendingTransition(R.anim.zoom_right_in, R.anim.zoom_left_out);
			break;
		}
	}

	private void initializeContacts() {
	}

	/**
	 * The checks here test the server-supplied chat credentials, not the text fields. If the
	 * response lacked userId or impwd, the user sees an empty-name or empty-password toast and no
	 * chat login starts.
	 */
	public void login() {

		if (!CommonUtils.isNetWorkConnected(this)) {
			Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
			return;
		}
		// 先检测账号是否有有效
		if (TextUtils.isEmpty(currentUsername)) {
			Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(currentPassword)) {
			Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}

		final long start = System.currentTimeMillis();
		emLogin(); // 环信登录
	}

	private void emLogin() {
		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(currentUsername, currentPassword, new EMCallBack() {

			@Override
			public void onSuccess() {
				// On success it records the credentials app-wide and loads local groups and
				// conversations. If loading throws, it logs out of chat and shows a failure toast
				// on the UI thread.
				if (progressShow) {
					// 登陆成功，保存用户名密码
					SunflowerApp.getInstance().setUserName(currentUsername);
					SunflowerApp.getInstance().setPassword(currentPassword);

					try {
						// ** 第一次登录或者之前logout后再登录，加载所有本地群和会话
						// ** manually load all local groups and conversations in case we are auto login
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
						// 处理好友和群组
						initializeContacts();
					} catch (Exception e) {
						e.printStackTrace();
						// 取好友或者群聊失败，退出环信登录
						runOnUiThread(new Runnable() {
							public void run() {
								SunflowerApp.getInstance().logout(null);
								Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_LONG).show();

							}
						});
					}
				}

			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, final String message) {
				// Errors are shown only while a login is in progress. The toast appends the SDK's
				// message to the localized prefix.
				if (!progressShow) {
					return;
				}
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});

	}
	
	/**
	 * 通过接口访问服务器进行登录操作
	 */
	public void accessServerForLogin() {
		String access_url = "/users/login";
		Map<String, String> param = new HashMap<String, String>();

		String phNum = phoneNum.getText().toString();
		// Validation runs phone first, then password, so a click shows at most one toast and sends
		// nothing until both pass.
		if (!RegularUtils.checkPhoneNum(phNum)) {
			Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
		} else {
			String pwd = password.getText().toString();
			if(!RegularUtils.checkPwd(pwd)) {
				Toast.makeText(this, R.string.pwd_regular_taost, Toast.LENGTH_SHORT).show();
			}else {
				try {
					param.put("tel", phNum);
					// Only the public-key-encrypted password is placed in the request parameters.
					param.put("password", RsaPWDUtils.encryptByPublicKey(pwd));
					progressShow = true;
					
					
					// The reply arrives at myHandler, which recognizes it by its "url" field being
					// "/users/login".
					new JsonObjectRequestForResponse(this, 1, access_url, param, myHandler, true);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}


		}
 
	}
	
	

	/**
	 * Reads only element 0 of "rows", so an empty array throws JSONException to the caller. Each
	 * field is copied only when present, so missing keys keep earlier values. The typed phone goes
	 * to SunflowerPreference "account", while util's account comes from the server's "tel".
	 */
	public void initCache(JSONArray array) throws JSONException {
		SunflowerPreference.putString(getApplicationContext(), "account", phoneNum
				.getText().toString());
		
		util.setIsFirst(true);
		if (((JSONObject) array.get(0)).has("userId")) {
			util.setUserId(((JSONObject) array.get(0)).getString("userId"));
			// 设置当前用户为账号
			currentUsername = ((JSONObject) array.get(0)).getString("userId");
		}
		if (((JSONObject) array.get(0)).has("figureUrl")) {
			util.setFigureUrl(((JSONObject) array.get(0)).getString("figureUrl"));
		}
		if (((JSONObject) array.get(0)).has("userNo")) {
			util.setUserNo(((JSONObject) array.get(0)).getString("userNo"));
		}
		if (((JSONObject) array.get(0)).has("nickname")) {
			util.setNickname(((JSONObject) array.get(0)).getString("nickname"));
		}
		if (((JSONObject) array.get(0)).has("gender")) {
			util.setGender(((JSONObject) array.get(0)).getString("gender"));
		}
		if (((JSONObject) array.get(0)).has("age")) {
			util.setAge(((JSONObject) array.get(0)).getString("age"));
		}
		// The server-issued chat password replaces currentPassword. Without this key, login()
		// stops at the empty-password check.
		if (((JSONObject) array.get(0)).has("impwd")) {
			currentPassword = ((JSONObject) array.get(0)).getString("impwd");
		}
		if (((JSONObject) array.get(0)).has("tel")) {
			YKLog.e("login", "470  setAccount enter  --->>");
			util.setAccount(((JSONObject) array.get(0)).getString("tel"));
			YKLog.e("login", "472  account = "+util.getAccount());
		}
	}
	/**
	 * 获取个人资料，成功后跳转到主页面
	 */
	public void accessToServerForMember() {
		String access_url = "/users/me/profile";

		new JsonObjectRequestForResponse(this,
				0, access_url, null,
				new Handler() {
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case 0:
							JSONObject json = (JSONObject) msg.obj;

							try {
								if ("/users/me/profile".equals(json
										.getString("url"))) {

									YKLog.d("PersonCenterFragment---MY_PROFILE",
											json.toString());
									final Member member = JsonUtil.jsonToMember(json);
									SunflowerApp.setMember(member);
									YKLog.d("LoginActivity","set sunflowerapp member information successfully!");
									YKLog.d("LoginActivity---389",(member != null ? member.getThmPhotoURL() : null)+ "");
									// With a null member the user stays on the login screen;
									// nothing else happens here.
									if (member != null) {
										startActivity(new Intent(LoginActivity.this, MainActivity.class));
										LoginActivity.this.finish();
										//Save正常的数据到数据库
										new AsyncTask<Void, Void, Boolean>() {

											@Override
											protected Boolean doInBackground(
													Void... params) {
												SunflowerDB.getInstance().saveMember(member);
												return true;
											}

										}.execute();
									}

								} else {
									// 访问网络，重新拉取自己的信息
									YKLog.d("LoginActivity","Refresh my profile from Network Server");
									refreshMemberFromServer();
									return;
								}

							} catch (Exception e) {
								Toast.makeText(LoginActivity.this, "网络超时，请检查网络", Toast.LENGTH_SHORT).show();
							}
							break;
						}
					}
				}, false);
	}
	
	/**
	 * 1.只用于重新获取自己的信息，不进行跳转
	 * 
	 */
	public void refreshMemberFromServer() {
		String access_url = "/users/me/profile";

		new JsonObjectRequestForResponse(this,
				0, access_url, null,
				new Handler() {
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case 0:
							JSONObject json = (JSONObject) msg.obj;

							try {
								if ("/users/me/profile".equals(json
										.getString("url"))) {

									YKLog.d("WelcomeAcitivity---refreshMemberFromServer",
											json.toString());
									final Member member = JsonUtil.jsonToMember(json);
									if (member != null) {
										SunflowerApp.setMember(member);
										//Save正常的数据到数据库
										new AsyncTask<Void, Void, Boolean>() {

											@Override
											protected Boolean doInBackground(
													Void... params) {
												SunflowerDB.getInstance().saveMember(member);
												return true;
											}

										}.execute();
									}

								} 

							} catch (Exception e) {
							}
							break;
						}
					}
				}, true);
	}
	
	
	/**
	 * what 0 carries the server's JSON login reply. what 1 carries a Member loaded from the
	 * database by SunflowerApp.loadDataFromDB, which receives this handler.
	 */
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONObject json = null;
			switch (msg.what) {
			case 0:
				json = (JSONObject) msg.obj;
				YKLog.d("LOGIN", "url=" + json.optString("url") + ";ret=" + json.optString("ret"));

				try {
					if ("/users/login".equals(json.getString("url"))) {
						// ret "0" and "103" both count as success. Any other code shows the
						// server's msg and stops the chain.
						if (!"0".equals(json.getString("ret")) && !"103".equals(json.getString("ret"))) {
							Toast.makeText(getApplicationContext(), json.getString("msg"), Toast.LENGTH_SHORT).show();
							break;
						}
						JSONArray array = null;
						// initCache runs only when "rows" exists. Otherwise currentUsername and
						// currentPassword keep their old values, null on a first attempt.
						if (json.has("rows")) {
							array = json.getJSONArray("rows");
							if (json.has("sessionid")) {
								util.setCookie(json.getString("sessionid"));
							}
							initCache(array);
						}

						YKLog.d("HXLogin", "current username="+currentUsername);
						// 登录环信
						login();
						if (!"0".equals(json.getString("ret")) && !"103".equals(json.getString("ret"))) {
							YKLog.e("332", "failed");
							Toast.makeText(LoginActivity.this, ""+
									json.getString("msg"), Toast.LENGTH_SHORT)
									.show();
							break;
						}
						/**
						 * 检查内存和db中是否有缓存的个人数据
						 * 1）内存中有，从网络刷新
						 * 2）如果内存中没有，则从DB中获取，DB中也没有则从网络获取
						 */
						if (SunflowerApp.getMember() == null) {

							if (util.getUserId() != null
									&& !util.getUserId().isEmpty()) {
								YKLog.d("LoginActivity", "Load my profile from DB");
								// 从数据库读取，访问网络并更新界面
								SunflowerApp.getInstance()
										.loadDataFromDB(util.getUserId(),
												this);
							} else {
								YKLog.d("LoginActivity", "Load my profile from Network Server");
								// 访问网络，拉取数据
								accessToServerForMember();
							}
						} else {
							YKLog.d("LoginActivity", "Refresh my profile from Network Server");
							// 访问网络，拉取数据
							refreshMemberFromServer();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				// Database result. It is stored globally even when null, then null falls back to a
				// network fetch that handles navigation.
				Member member = msg.getData().getParcelable("member");
				//保存当前用户为全局用户
				SunflowerApp.setMember(member);
				if(member == null){
					YKLog.e("LoginActivity", "load member from db successfully! But member is null");
					// 访问网络，拉取数据
					YKLog.d("LoginActivity", "Load my profile from Network Server");
					accessToServerForMember();
					return;
				}
				YKLog.e("LoginActivity", "load member from db successfully!");
				
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, MainActivity.class);
				// MainActivity starts first; the background refresh then updates the member after
				// this screen finishes.
				startActivity(intent);
				YKLog.d("LoginActivity", "Refresh my profile from Network Server");
				// 跳转后，开启新线程访问网络，拉取数据
				refreshMemberFromServer();
				LoginActivity.this.finish();
				break;
			}
		}
	}
	
		
    /**
     * 设置缩小的动画
     * @return
     */
    public AnimationSet getNarrowAnimationSet(boolean isScaleShow) {  
    	
    	   // Builds a 1000 ms set that moves the view 70 px up and keeps the end state. With
    	   // isScaleShow it also shrinks the view to 45% around its centre. Only the scale part
    	   // carries myAnimationListener.
    	   AnimationSet animationSet = new AnimationSet(false);  
    	   if(isScaleShow){
    		   //ScaleAnimation实现缩放效果，4个参数：开始缩放的横坐标，结束缩放的横坐标，开始缩放的纵坐标，结束缩放的纵坐标  
   		    //5个参数：pivotXType -- X轴的伸缩模式，可以取值为ABSOLUTE、RELATIVE_TO_SELF、RELATIVE_TO_PARENT；           
   		    //pivotXValue -- X坐标的伸缩值；pivotYType -- Y轴的伸缩模式，可以取值为ABSOLUTE、RELATIVE_TO_SELF、RELATIVE_TO_PARENT；   
   		    //pivotYValue -- Y坐标的伸缩值     从中心缩放
   		    ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.45f, 1.0f, 0.45f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f); 
   		    scaleAnimation.setDuration(1000); //设置动画持续的时间 
   		    scaleAnimation.setFillAfter(true); 
   		    scaleAnimation.setAnimationListener(myAnimationListener); //设置事件监听器  
   		    animationSet.addAnimation(scaleAnimation); //把动画效果添加进去  
    	   }
    	   //TranslateAnimation实现位移效果，4个参数：开始移动的横坐标，结束移动的横坐标，开始移动的纵坐标，结束移动的纵坐标  
   		    TranslateAnimation transAnimation = new TranslateAnimation(0, 0, 0, -70);  
   		    transAnimation.setDuration(1000); //设置动画持续的时间 
   		    transAnimation.setFillAfter(true); //动画执行完毕后，让控件保持移动后的结束状态Y  
   		    animationSet.addAnimation(transAnimation); //把动画效果添加进去  
   		    
   		    animationSet.setFillAfter(true); //动画执行完毕后，让控件保持移动后的结束状态 
   		    
    	   return animationSet;  
    }  
    /**
     * 设置位移的动画
     * @return
     */
    private AnimationSet getTranslAnimationSet() {  
    	   // Same 70 px upward, 1000 ms, fill-after slide as getNarrowAnimationSet, without
    	   // scaling.
    	   AnimationSet animationSet = new AnimationSet(false);  
    		    TranslateAnimation transAnimation = new TranslateAnimation(0, 0, 0, -70);  
    		    transAnimation.setDuration(1000); //设置动画持续的时间 
    		    transAnimation.setFillAfter(true); //动画执行完毕后，让控件保持移动后的结束状态Y  
    		    animationSet.addAnimation(transAnimation); //把动画效果添加进去  
    		    
    		    animationSet.setFillAfter(true); //动画执行完毕后，让控件保持移动后的结束状态 
    		    
    	   return animationSet;  
    	  
    }  
    //监听动画  
     private Animation.AnimationListener myAnimationListener = new Animation.AnimationListener() {  
      // Attached only to the scale animation, so its end toast fires only for sets built with
      // isScaleShow true.
      @Override  
      public void onAnimationStart(Animation arg0) {  
         
      }  
        
      @Override  
      public void onAnimationRepeat(Animation arg0) {  
         
      }  
        
      @Override  
      public void onAnimationEnd(Animation arg0) {  
       Toast.makeText(LoginActivity.this, "动画结束...", Toast.LENGTH_SHORT).show();  
      }  
     };
     
     @Override
     protected void onResume() {
     	super.onResume();
     	 // The root view's layout changes, such as a window resize when the soft keyboard opens,
     	 // arrive in onLayoutChange.
     	 activityRootView.addOnLayoutChangeListener(this);
     }
     
     @Override
     public void onLayoutChange(View v, int left, int top, int right,
     		int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
     	// Prints the sum of the four old bounds, then the sum of the four new ones.
     	System.out.println(oldLeft + oldTop + oldRight +oldBottom);
     	System.out.println(left + top + right +bottom);
     	//背景图片适配，锁定适配
     	FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams( 
          		screenWidth, screenHeight); 
     	// Resets the background to the full screen size on each layout change, so a
     	// keyboard-resized layout does not shrink it.
     	iv_login_bg.setLayoutParams(lParams);
     	//键盘弹出了
     	if(oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)){
     	}else if(oldBottom == 0 || bottom !=0){
     	}
     }     

     @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
     	
     	switch (keyCode) {
     	case KeyEvent.KEYCODE_BACK:
     		// Back ends the whole process at once. System.exit does not return, so the break and
     		// super call are not reached for this key.
     		android.os.Process.killProcess(android.os.Process.myPid());
     		System.exit(0);
     		break;

     	default:
     		break;
     	}
     	return super.onKeyDown(keyCode, event);
     }
}
