/*
 * Builds the settings screen and mirrors the server's notification switches into local
 * preferences. onCreate lays out the rows, then posts to "/users/setting/change"; the anonymous
 * Handler reads the first row of the reply and writes each switch as an int into
 * SunflowerPreference. onClick routes taps to sub-screens, the update screen, a confirm-then-clear
 * cache dialog, or logout. Cache size is found by walking the internal cache directory, plus the
 * external one when storage is mounted, and is formatted in 1024-based units.
 */
package com.fenlerio.sunflower.personCenter.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.db.SunflowerDB;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.main.LoginAndRegisterActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.preference.SunflowerPreference;
import com.fenlerio.sunflower.ui.CustomDialog;
import com.fenlerio.sunflower.utils.DataCleanManager;
import com.fenlerio.sunflower.utils.MyActivityManager;
import com.fenlerio.sunflower.utils.SPUtils;
import com.fenlerio.sunflower.utils.YKLog;

import java.io.File;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：设置列表功能
 */
public class SystemConfigActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Kept as a field so the clear-cache dialog's positive button can reset its text after the
	 * cache is cleared.
	 */
	private TextView clear_cache_txt;
	private ImageView updatePoint;
	private TextView notNeed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_config);
		initView();
		// 网络请求，获得开关状态
		accessServer();

	}

	/**
	 * Wires each row to this activity's onClick and fills the header and the cache label. The
	 * update row gets a listener only when a newer version was flagged in SPUtils.
	 */
	public void initView() {

		LinearLayout bindAccount = (LinearLayout) findViewById(R.id.bind_account);
		LinearLayout modifyPwd = (LinearLayout) findViewById(R.id.modify_pwd);
		LinearLayout privateConfig = (LinearLayout) findViewById(R.id.private_config);
		LinearLayout notifyMessage = (LinearLayout) findViewById(R.id.message_notify);
		LinearLayout about_yoka = (LinearLayout) findViewById(R.id.about_yoka);
		LinearLayout clear_cache = (LinearLayout) findViewById(R.id.clear_cache);
		LinearLayout update = (LinearLayout) findViewById(R.id.update);

		Button modifySubmit = (Button) findViewById(R.id.out_app);

		bindAccount.setOnClickListener(this);
		modifyPwd.setOnClickListener(this);
		privateConfig.setOnClickListener(this);
		notifyMessage.setOnClickListener(this);
		modifySubmit.setOnClickListener(this);
		about_yoka.setOnClickListener(this);
		clear_cache.setOnClickListener(this);

		View v = findViewById(R.id.sys_config_header);
		ImageView topLeftImg = (ImageView) v.findViewById(R.id.default_goback);

		TextView topMiddleTxt = (TextView) v.findViewById(R.id.default_middle_txt);
		TextView topRightTxt = (TextView) v.findViewById(R.id.default_right_text);

		topLeftImg.setOnClickListener(this);

		topMiddleTxt.setText("设置");
		topRightTxt.setText("");

		clear_cache_txt = (TextView) findViewById(R.id.clear_cache_txt);

		// The size is computed on the UI thread while the screen is being created, so a large
		// cache makes opening slower.
		clear_cache_txt.setText("缓存大小为(" + getTotalCacheSize() + ")");

		updatePoint = (ImageView) findViewById(R.id.iv_update_point);
		notNeed = (TextView) findViewById(R.id.tv_notneed);
		// KEY_NEW_VERSION defaults to false. Without it the update row has no listener, so tapping
		// it does nothing and the "not needed" text shows instead of the red dot.
		if (SPUtils.getBoolean(this, SPUtils.KEY_NEW_VERSION, false)) {
			updatePoint.setVisibility(View.VISIBLE);
			notNeed.setVisibility(View.GONE);
			update.setOnClickListener(this);
		} else {
			updatePoint.setVisibility(View.GONE);
			notNeed.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 功能：访问所有开关状态 开关定义：0表示关，1表示开
	 */

	public void accessServer() {
		// 1 = POST
		new JsonObjectRequestForResponse(this, 1,
				"/users/setting/change", null, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only message 0 is handled; any other code leaves the stored switches as they
				// were.
				switch (msg.what) {
				case 0:
					JSONObject jsonO = (JSONObject) msg.obj;

					try {
						// The reply is applied only when it echoes this URL and its ret is "0";
						// anything else is ignored without feedback.
						if ("/users/setting/change".equals(jsonO.getString("url"))
								&& "0".equals(jsonO.getString("ret"))) {
							// Only the first element of rows is read.
							JSONObject json = jsonO.getJSONArray("rows").getJSONObject(0);

							YKLog.e("106", "" + json.toString());
							// 防骚扰

							if (json.has("infest") && null != json.getString("infest")) {
								YKLog.e("116", "" + json.getString("infest"));
								// getBoolean accepts a JSON boolean or the strings "true"/"false".
								// Any other value throws JSONException, and because all switches
								// share one try block, every switch after it is left unchanged.
								if (json.getBoolean("infest")) {
									YKLog.e("121", "" + json.getString("infest"));
									SunflowerPreference.putInt(getApplicationContext(), "slipbutton_prevention", 1);
									YKLog.e("slipbutton_prevention", ""
											+ SunflowerPreference.getInt(getApplicationContext(),
													"slipbutton_prevention"));
								} else {
									SunflowerPreference.putInt(getApplicationContext(), "slipbutton_prevention", 0);
								}
							}
							// 消息提醒

							if (json.has("msg") && null != json.getString("msg")) {
								if (json.getBoolean("msg")) {
									SunflowerPreference.putInt(getApplicationContext(),
											"slipbutton_new_message_notify", 1);
								} else {
									SunflowerPreference.putInt(getApplicationContext(),
											"slipbutton_new_message_notify", 0);
								}
							}
							// 语音
							if (json.has("voice") && null != json.getString("voice")) {
								if (json.getBoolean("voice")) {
									SunflowerPreference.putInt(getApplicationContext(),
											"slipbutton_prevention_voice", 1);
								} else {
									SunflowerPreference.putInt(getApplicationContext(),
											"slipbutton_prevention_voice", 0);
								}

							}

							// 震动
							if (json.has("shock") && null != json.getString("shock")) {
								if (json.getBoolean("shock")) {
									SunflowerPreference.putInt(getApplicationContext(),
											"slipbutton_prevention_vibrate", 1);
								} else {
									SunflowerPreference.putInt(getApplicationContext(),
											"slipbutton_prevention_vibrate", 0);

								}

							}
							// 隐藏图标
							if (json.has("hide") && null != json.getString("hide")) {
								// Three-way mapping for the hide state: 0 stores 0, 1 stores 1,
								// and any other integer, e.g. 5, stores 2.
								if (0 == json.getInt("hide")) {
									SunflowerPreference.putInt(getApplicationContext(), "hide_state", 0);
								} else if (1 == json.getInt("hide")) {
									SunflowerPreference.putInt(getApplicationContext(), "hide_state", 1);
								} else {
									SunflowerPreference.putInt(getApplicationContext(), "hide_state", 2);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		}, true);

	}

	@Override
	public void onClick(View arg0) {

		// Rows that only open another screen start it and leave this one on the back stack.
		switch (arg0.getId()) {
		case R.id.default_goback:
			finish();
			break;

		case R.id.bind_account:// 绑定账号---跳转至绑定账号页面
			startActivity(new Intent(this, BindAccountActivity.class));
			break;

		case R.id.modify_pwd:// 修改密码---跳转至修改密码页面
			startActivity(new Intent(this, ModifyPwdActivity.class));
			break;

		case R.id.private_config:// 私密设置---跳转至私密设置页面
			startActivity(new Intent(this, PrivateConfigActivity.class));

			break;

		case R.id.message_notify:// 消息提醒---跳转至消息提醒页面
			startActivity(new Intent(this, MessageNotifyActivity.class));

			break;

		case R.id.out_app:// 退出当前账号---切换账号
			//切换账号时清除数据库中原来的账号
			deleteMember();
			// The stored member is deleted using SunflowerApp.getMember() before logout(null) is
			// called.
			SunflowerApp.getInstance().logout(null);
			Intent intent = new Intent(this, LoginAndRegisterActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 消除页面的所有返回栈页面
			YKLog.e("SystemConfigActivity", "" +
					MyActivityManager.getInstance().getActivityStack().size());
			// The tracked activities are closed before the login screen starts. This activity then
			// finishes itself, so Back cannot return to the logged-out settings.
			MyActivityManager.getInstance().finishAllActivity(1);

			startActivity(intent);
			finish();

			break;
		case R.id.about_yoka:// 关于游咖---跳转至关于游咖页面
			YKLog.e("SystemConfigActivity", "跳转到游咖");
			startActivity(new Intent(this, AboutYokaActivity.class));

			break;
		// Reachable only when initView attached the listener, which needs the new-version flag.
		case R.id.update:
			// 软件更新
			Intent intent1 = new Intent(this, UpdateVersion.class);
			startActivity(intent1);

			break;
		case R.id.clear_cache:// 清除缓存
			YKLog.e("SystemConfigActivity", "277      " + getTotalCacheSize());

			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage("确认删除缓存的文件和图片？");
			builder.setTitle("提示");
			// The positive button dismisses, clears the application data through DataCleanManager,
			// then writes a fixed "0KB" label rather than measuring again.
			builder.setPositiveButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					//清除缓存

					DataCleanManager.cleanApplicationData(getApplicationContext(), null);
					//更新缓存
					clear_cache_txt.setText("缓存大小为(0KB)");

				}
			});
			builder.setNegativeButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			// Both outside touches and Back are disabled, so the dialog closes only through its
			// two buttons.
			CustomDialog dialog = builder.create(true);

			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();

			break;

		default:
			break;
		}
	}

	// 获取文件
	// Context.getExternalFilesDir() --> SDCard/Android/data/你的应用的包名/files/
	// 目录，一般放一些长时间保存的数据
	// Context.getExternalCacheDir() -->
	// SDCard/Android/data/你的应用包名/cache/目录，一般存放临时缓存数据
	public static long getFolderSize(File file) throws Exception {
		// Adds file lengths recursively, descending into each subdirectory. For example, two files
		// of 100 and 200 bytes plus a subfolder holding 50 bytes give 350. Any exception during
		// the walk is printed and the sum gathered so far is returned.
		long size = 0;
		try {
			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				// 如果下面还有文件
				if (fileList[i].isDirectory()) {
					size = size + getFolderSize(fileList[i]);
				} else {
					size = size + fileList[i].length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * 格式化单位
	 *
	 * @param size
	 * @return
	 */
	public static String getFormatSize(double size) {
		// Divides by 1024 until the value drops below 1 in the next unit, then rounds half-up to
		// two decimals. For example, 500 bytes gives "0K", 1536 gives "1.50KB" and 3145728 gives
		// "3.00MB".
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return "0K";
		}

		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			// Going through Double.toString makes BigDecimal round the printed decimal value of
			// the double.
			BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
			return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}

		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
			return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}

		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
			return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
		}
		BigDecimal result4 = new BigDecimal(teraBytes);
		return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
	}

	/**
	 * 获取缓存的大小
	 *
	 * @return
	 */
	public String getTotalCacheSize() {
		// Returns an empty string if measuring or formatting throws, so the label then reads
		// "缓存大小为()".
		long cacheSize = 0;
		String cacheSizeStr = "";
		try {
			cacheSize = getFolderSize(getApplicationContext().getCacheDir());
			// The external cache is counted only when external storage reports MEDIA_MOUNTED.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				cacheSize += getFolderSize(getApplicationContext().getExternalCacheDir());
			}

			cacheSizeStr = getFormatSize(cacheSize);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cacheSizeStr;
	}

	// 清除数据库里面登录的账号
	public void deleteMember() {
		// Removes the signed-in member's row from SunflowerDB.
		SunflowerDB.getInstance().deleteMember(SunflowerApp.getMember());
	}

}
