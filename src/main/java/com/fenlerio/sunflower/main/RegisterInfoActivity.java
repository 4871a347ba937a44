/*
 * Finishes sign-up by collecting a nickname, gender, birth date and optional photo, then posting
 * them with the phone number, password and captcha data passed in from the previous screen to
 * "/users/reg2". The reply reaches MyHandler, which stores the returned user record through
 * initCache, starts the chat login and then fetches the profile that opens MainActivity. initCache
 * must run before login because it fills currentUsername and currentPassword, which login and
 * emLogin read. The tel field is shared too: registerToServer sends it as given, while initCache
 * trims it before caching.
 */
package com.fenlerio.sunflower.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.community.activity.CommunityPopmenu;
import com.fenlerio.sunflower.db.SunflowerDB;
import com.fenlerio.sunflower.im.entity.Member;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.net.JsonUtil;
import com.fenlerio.sunflower.net.MultipartRequestForResponse;
import com.fenlerio.sunflower.preference.SharePreferenceUtil;
import com.fenlerio.sunflower.preference.SunflowerPreference;
import com.fenlerio.sunflower.ui.ClearEditText;
import com.fenlerio.sunflower.ui.wheel.ChangeBirthDialog;
import com.fenlerio.sunflower.ui.wheel.ChangeSimpleDialog;
import com.fenlerio.sunflower.utils.CommonUtils;
import com.fenlerio.sunflower.utils.RsaPWDUtils;
import com.fenlerio.sunflower.utils.SensitiveWordTool;
import com.fenlerio.sunflower.utils.YKLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks. onClick routes each view id to a picker, the photo menu or submission.
 */
public class RegisterInfoActivity extends BaseActivity implements android.view.View.OnClickListener{
	private String Tag = "RegisterInfoActivity";
	private String tel;
	private String password;
	private String captchaKey;
	private MyHandler myHandler;
	private TextView tv_sex;
	private TextView tv_age;
	private ImageView register;
	private SimpleDraweeView iv_photo;
	private String photo_img;
	/**
	 * Becomes true only when a photo path comes back, and decides whether registerToServer
	 * attaches a file.
	 */
	private boolean photo_flag = false;
	private ClearEditText userName;
	private String age;
	/**
	 * Gender code sent to the server: 1 when "男" is picked, otherwise 2, which is also what is
	 * sent if the picker is never opened.
	 */
	private int setGender = 2;
	/**
	 * Set only when the birth dialog confirms a date; registerToServer refuses to submit while it
	 * is false.
	 */
	private boolean age_falg = false;
	/**
	 * Request code for the photo menu, checked again in onActivityResult.
	 */
	private final int MODIFY_FIGURE = 1;
	private String captcha;
	private String inviteCode;
	/**
	 * Filled from the registration reply in initCache: the returned userId becomes the chat
	 * username and impwd the chat password.
	 */
	private String currentUsername ;
	private String currentPassword ;
	private SharePreferenceUtil util;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads only the launching intent, so it can run before super.onCreate.
		getIntentData();
		myHandler = new MyHandler();
		util = SharePreferenceUtil.getInstance();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_info);
		initView();
	}

	/**
	 * Keys must match the extras put by the screen that starts this one; missing extras leave the
	 * fields null.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		tel = intent.getStringExtra("tel");
		password = intent.getStringExtra("password");
		captchaKey = intent.getStringExtra("captchaKey");
		captcha = intent.getStringExtra("captcha");
		inviteCode = intent.getStringExtra("invite_code");
		YKLog.e(Tag, "tel = " + tel + " , captchaKey = " + captchaKey + " , captcha = " + captcha + " , inviteCode " + inviteCode);
	}

	private void initView() {
		//标题栏
		View v = findViewById(R.id.register_next_header);
		ImageView goback = (ImageView) v.findViewById(R.id.default_goback);
		goback.setOnClickListener(this);
		((TextView) v.findViewById(R.id.default_middle_txt)).setText("");
		((TextView) v.findViewById(R.id.default_right_text)).setText("");
		v.findViewById(R.id.header_view).setVisibility(View.GONE);
		((RelativeLayout) v.findViewById(R.id.default_relayout)).setBackgroundResource(0);
		userName = (ClearEditText) findViewById(R.id.regiter_phone_num);
		tv_sex = (TextView) findViewById(R.id.user_sex);
		tv_age = (TextView) findViewById(R.id.user_age);
		iv_photo = (SimpleDraweeView) findViewById(R.id.register_take_pic);
		register = (ImageView) findViewById(R.id.btn_register_finish);
		tv_sex.setOnClickListener(this);
		tv_age.setOnClickListener(this);
		iv_photo.setOnClickListener(this);
		register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.default_goback:
				finish();
				overridePendingTransition(R.anim.zoom_left_in, R.anim.zoom_right_out);
				break;
			case R.id.register_take_pic:
				takePic();
				break;
			case R.id.user_sex:
				setGender();
				break; 
			case R.id.user_age:
				setAge();
				break; 
			case R.id.btn_register_finish:
				// Anything thrown while building or sending the request is printed and dropped, so
				// the tap then has no visible effect.
				try {
					YKLog.e(Tag, "148 onClick enter");
					registerToServer();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break; 
		}
	}

	private void takePic() {
		Intent intent = new Intent();
		intent.setClass(RegisterInfoActivity.this, CommunityPopmenu.class);
		// Asks the popup menu for its picture mode with cropping; the chosen file path returns
		// through onActivityResult under MODIFY_FIGURE.
		intent.putExtra("popmenu_type", 1);
		intent.putExtra("popmenu_need_crop", true);
		startActivityForResult(intent, MODIFY_FIGURE);
	}

	private void setGender() {
		String string = tv_sex.getText().toString().trim();
		String sexarry[] = {"男", "女"};
		ChangeSimpleDialog simpleDialog = new ChangeSimpleDialog(RegisterInfoActivity.this, sexarry);
		// After trim the text is never null, so only the empty case matters; it preselects "男".
		if (string == null || string.length() == 0) {
			simpleDialog.setCurrentString("男");
		} else {
			simpleDialog.setCurrentString(string);
		}
		simpleDialog.show();
		simpleDialog.setCurrentListener(new ChangeSimpleDialog.OnCurrentListener() {

			@Override
			public void onClick(String currentString) {
				tv_sex.setText(currentString);
				// Any choice other than exactly "男" maps to 2.
				setGender = currentString.equals("男") ? 1 : 2;
			}
		});
	}

	private void setAge() {
		ChangeBirthDialog mChangeBirthDialog = new ChangeBirthDialog(
				RegisterInfoActivity.this);
		String birthString = tv_age.getText().toString().trim();
		// An empty field opens the dialog on the default date 2015, 6, 1.
		if (birthString.length() == 0) {
			mChangeBirthDialog.setDate(2015, 6, 1);
		} else {
			// The field holds text written by the listener below, in year-month-day form. For
			// example, "2010-03-09" splits into 2010, 3 and 9, since parseInt accepts the leading
			// zero.
			String[] split = birthString.split("-");
			if (split == null || split.length == 0) {
				mChangeBirthDialog.setDate(2015, 6, 1);
			} else {
				String year = split[0];
				String mount = split[1];
				String day = split[2];
				mChangeBirthDialog.setDate(Integer.parseInt(year),
						Integer.parseInt(mount), Integer.parseInt(day));
			}
		}
		mChangeBirthDialog.show();
		mChangeBirthDialog
				.setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {

					@Override
					public void onClick(String year, String month, String day) {
						age_falg = true;
						// Pads one-digit month and day: year "2010", month "3", day "9" gives
						// "2010-03-09", which setAge can parse again.
						tv_age.setText(year
								+ "-"
								+ (month.length() == 1 ? ("0" + month) : month)
								+ "-"
								+ (day.length() == 1 ? ("0" + day) : day));
					}
				});
	}

	/**
	 * Receives the result of the registration request; only what 0 is handled, and other codes are
	 * ignored.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONObject jsonb;
			switch (msg.what) {
				//链接后台成功后直接返回数据
				case 0:
					jsonb = (JSONObject) msg.obj;
					YKLog.e(Tag, "292 json " + jsonb.toString());
					try {
						// Success needs both the matching url and ret "0"; any other reply shows
						// the server's msg text instead.
						if ("/users/reg2".equals(jsonb.getString("url")) && "0".equals(jsonb.getString("ret"))) {
							Toast.makeText(RegisterInfoActivity.this, "注册成功！", Toast.LENGTH_SHORT).show();
							JSONArray array;
							try {
								// Reads rows before the has check; if rows is missing, the
								// JSONException is caught below and the cache, login and profile
								// steps are skipped.
								SharePreferenceUtil.getInstance().setAccount(jsonb.getJSONArray("rows").getJSONObject(0).getString("tel"));
								if (jsonb.has("rows")){
									array = jsonb.getJSONArray("rows");
									// The session id is saved as the cookie before the follow-up
									// requests are made.
									if (jsonb.has("sessionid")){
										util.setCookie(jsonb.getString("sessionid"));
									}
									// Order matters: login reads the credentials that initCache
									// has just filled.
									initCache(array);
									login();
									accessToServerForMember();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							Toast.makeText(RegisterInfoActivity.this, jsonb.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
		}
	}

	@Override
	@SuppressLint("ShowToast")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		YKLog.e(Tag, " 193 onActivityResult enter");
		// Ignores results for other requests and results without data.
		if (requestCode == MODIFY_FIGURE && data != null) {
			YKLog.e(Tag, " 200 MODIFY_FIGURE enter");
			String tempType = new String();
			// Result code 0 reads the path under "photo", and 1 or 2 under "album".
			if (0 == resultCode && data != null) {
				tempType = "photo";
			} else if ((1 == resultCode || 2 == resultCode) && data != null) {
				tempType = "album";
			}
			photo_img = data.getExtras().getString(tempType);
			// The flag and preview change only when a path actually came back, so an earlier photo
			// stays if a later pick returns nothing.
			if (photo_img != null) {
				photo_flag = true;
				iv_photo.setImageURI(Uri.fromFile(new File(photo_img)));
			}
		}


	}

	/**
	 * 注册
	 * 
	 * @throws Exception
	 */
	private void registerToServer() throws Exception {
		// Validates the form in order (nickname, sensitive words, birth date), stopping with a
		// toast at the first failure. It then sends a multipart POST whose reply goes to
		// myHandler.
		Map<String, String> param = new HashMap<String, String>();
		String username = userName.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(getApplicationContext(), "请填写昵称", Toast.LENGTH_SHORT).show();
			return;
		} else {
			try {
				// The filter replaces banned words with the marker, so a marker in the result
				// means the nickname is rejected. If the filter throws IOException, the check is
				// skipped and submission goes on.
				String filtered = SensitiveWordTool.getFilterWords(username,"(哗～)");
				if(filtered.contains("(哗～)")){
					Toast.makeText(getApplicationContext(), "您的昵称态包含非法信息，请修改...",Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (!age_falg) {
			Toast.makeText(getApplicationContext(), "请设置年龄", Toast.LENGTH_SHORT).show();
			return;
		}
		// Holds the birth date text from the field, not a computed age.
		age = tv_age.getText().toString();
		// Only the public-key-encrypted form of the password is added to the form, never the raw
		// password.
		param.put("tel", tel);
		/*
		 * 公钥加密
		 */
		param.put("password", RsaPWDUtils.encryptByPublicKey(password));
		param.put("nickname", username);
		param.put("gender", setGender + "");
		param.put("birthday", age);
		param.put("captchaKey", captchaKey);
		param.put("captcha", captcha);
		param.put("inviteCode",inviteCode );
		// Stays null without a photo, so "figure" is still put in the map but mapped to null.
		List<File> fileList = null;
		if (photo_flag) {
			fileList = new ArrayList<File>();
			File file = new File(photo_img);
			fileList.add(file);
		}
		YKLog.d(Tag,""+photo_img);
		YKLog.d(Tag,"age = " + age);
		YKLog.d(Tag,"setGender = " + setGender);
		YKLog.d(Tag,"user = " + username);
		Map<String,List<File>> fileMap = new HashMap<String, List<File>>();
		fileMap.put("figure",fileList);
		// 1 = POST
		new MultipartRequestForResponse(this,1,"/users/reg2",fileMap,param,myHandler);
	}

	/**
	 * Copies the first row of the reply into preferences, each field only if present. It also sets
	 * currentUsername from userId and currentPassword from impwd for the chat login.
	 */
	public  void initCache(JSONArray array) throws JSONException{
		//此处需要将tel中“#”之后的部分截去
		if (tel.contains("#")){
			tel = tel.split("#")[0];
		}
		SunflowerPreference.putString(getApplicationContext(), "account", tel);	
		if(((JSONObject) array.get(0)).has("userId")){
			util.setUserId(((JSONObject) array.get(0)).getString("userId"));
			currentUsername=((JSONObject) array.get(0)).getString("userId");
		}
		if(((JSONObject) array.get(0)).has("figureUrl")){
			util.setFigureUrl(((JSONObject) array.get(0)).getString("figureUrl"));
		}
		if(((JSONObject) array.get(0)).has("userNo")){
			util.setUserNo(((JSONObject) array.get(0)).getString("userNo"));
		}
		if(((JSONObject) array.get(0)).has("nickname")){
			util.setNickname(((JSONObject) array.get(0)).getString("nickname"));
		}
		if(((JSONObject) array.get(0)).has("gender")){
			util.setGender(((JSONObject) array.get(0)).getString("gender"));
		}
		if(((JSONObject) array.get(0)).has("age")){
			util.setAge(((JSONObject) array.get(0)).getString("age"));
		}
		if(((JSONObject) array.get(0)).has("impwd")){
			currentPassword=((JSONObject) array.get(0)).getString("impwd");
		}
		// Overwrites the account stored earlier in MyHandler with the tel from the same row.
		if(((JSONObject) array.get(0)).has("tel")){
			YKLog.e("login", "470  setAccount enter  --->>");
			util.setAccount(((JSONObject) array.get(0)).getString("tel"));
			YKLog.e("login", "472  account = " + util.getAccount());
		}
		
	}

	/**
	 * Stops with a toast when there is no network or either chat credential is empty. In that case
	 * emLogin is not called and the chat account is not logged in.
	 */
	public void login(){
		if(!CommonUtils.isNetWorkConnected(this)){
			Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(currentUsername)) {
			Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(currentPassword)) {
			Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		long start = System.currentTimeMillis();
		emLogin();
	}

	private  void emLogin(){
		// On success the credentials are kept in SunflowerApp and groups and conversations are
		// loaded. If loading throws, the app logs out and shows a failure toast.
		EMChatManager.getInstance().login(currentUsername,currentPassword,new EMCallBack() {
			@Override
			public void onSuccess() {
				SunflowerApp.getInstance().setUserName(currentUsername);
				SunflowerApp.getInstance().setPassword(currentPassword);
				try {
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
				} catch (Exception e) {
					e.printStackTrace();
					// Toasts and logout are posted through runOnUiThread rather than run directly
					// inside the callback.
					runOnUiThread(new Runnable() {
						public void run() {
							SunflowerApp.getInstance().logout(null);
							Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_LONG).show();
						}
					});
				}
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				// Shows the login failure text followed by the message from the chat service.
				runOnUiThread(new Runnable() {
					public void run() {

						Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/**
	 * Called right after login() without waiting for the chat login result, so the profile request
	 * runs alongside it.
	 */
	public void accessToServerForMember() {
		// 0 = GET
		new JsonObjectRequestForResponse(this,0,"/users/me/profile",null,new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what){
					case 0:
						JSONObject json = (JSONObject) msg.obj;
						try {
							// Replies for any other url are ignored.
							if ("/users/me/profile".equals(json.getString("url"))){
								YKLog.d("PersonCenterFragment---MY_PROFILE", json.toString());
								Member member = JsonUtil.jsonToMember(json);
								SunflowerApp.setMember(member);
								YKLog.d("LoginActivity", "set sunflowerapp member information successfully!");
								// Only a parsed member opens MainActivity. The member is saved to
								// the database on a background task, and this screen is closed.
								if (member != null){
									startActivity(new Intent(RegisterInfoActivity.this,MainActivity.class));
									YKLog.e(Tag, "goto is enter");
									new AsyncTask<Void, Void, Boolean>() {
										@Override
										protected Boolean doInBackground(Void... params) {
											SunflowerDB.getInstance().saveMember(member);
											return true;
										}
									}.execute();
									finish();
								}
							}
						}catch (Exception e) {
							// Any exception here, including bad JSON, shows the same
							// network-timeout toast and leaves the user on this screen.
							Toast.makeText(RegisterInfoActivity.this, "网络超时，请检查网络", Toast.LENGTH_SHORT).show();
						}
						break;
				}
			}
		},false);
	}


}
