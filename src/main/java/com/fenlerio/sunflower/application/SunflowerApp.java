/*
 * Application object that starts the process-wide services: the chat SDK helper, LitePal, Fresco,
 * periodic location updates, the request layer, server addresses copied from assets, and a crash
 * handler. It keeps shared state in static fields, chiefly the logged-in member, which getMember
 * loads lazily from the local database and logout clears. The static dynamic helpers push an
 * updated dynamic's counts and praise state into every list held by that cached member, so other
 * screens show the change. It also tracks open activities so finishActivity can close them all and
 * end the process.
 */
package com.fenlerio.sunflower.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.easemob.EMCallBack;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.fenlerio.sunflower.community.entity.Dynamic;
import com.fenlerio.sunflower.db.SunflowerDB;
import com.fenlerio.sunflower.im.SunflowerHXSDKHelper;
import com.fenlerio.sunflower.im.entity.Member;
import com.fenlerio.sunflower.net.RequestManager;
import com.fenlerio.sunflower.personCenter.entity.WithDrawRecord;
import com.fenlerio.sunflower.preference.SharePreferenceUtil;
import com.fenlerio.sunflower.utils.ImagePipelineConfigFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;
import org.litepal.LitePalApplication;

public class SunflowerApp extends Application {

	private static final String Tag = "SunflowerApp";
	public static Map<String, Long> map;
	public static String versionName;
	/**
	 * This field and instance are both set at the start of onCreate and are null before it runs.
	 */
	public static Context applicationContext;
	private static SunflowerApp instance;
	/**
	 * Screens register here through addActivity so finishActivity can close them together; an
	 * entry stays until removeActivity is called.
	 */
	private ArrayList<Activity> activityList = new ArrayList<Activity>();
	public final static int SunflowerApp_Load_Success = 1;
	private boolean isNeedRestart = false;

	public boolean isNeedRestart() {
		return isNeedRestart;
	}

	public void setNeedRestart(boolean isNeedRestart) {
		this.isNeedRestart = isNeedRestart;
	}

	/**
	 * Held as text and starts as "0.0" until setPayMoney replaces it.
	 */
	private static String payMoney = "0.0";

	public static String getPayMoney() {
		return payMoney;
	}

	public static void setPayMoney(String payMoney) {
		SunflowerApp.payMoney = payMoney;
	}

	private static Member member, otherMember;
	public static WithDrawRecord.Rows record;
	private static LocationClient locationClient;
	/**
	 * Last fix reported by the location listener set up in onCreate; both read 0.0 until the first
	 * non-null fix arrives.
	 */
	private static double lng, lat;
	

	public static Member getOtherMember() {
		return otherMember;
	}

	public static void setOtherMember(Member otherMember) {
		SunflowerApp.otherMember = otherMember;
	}

	public static Member getMember() {
		// Loads for the user id kept in preferences on first use, and again after setMember(null)
		// as logout does; if the load yields null, the next call tries again.
		if (member == null) {

			member = SunflowerDB.getInstance().loadMember(
					SharePreferenceUtil.getInstance().getUserId());
		}
		return member;
	}

	/**
	 * Synchronized on the class; passing null makes the next getMember reload from the database.
	 */
	public static synchronized void setMember(Member member) {
		SunflowerApp.member = member;
	}

	public static SunflowerApp getInstance() {
		return instance;
	}

	public static double getLng() {
		return lng;
	}

	/**
	 * Called by the location listener for each fix; this instance method and setLat write the
	 * shared static coordinates.
	 */
	public synchronized void setLng(double longi) {
		lng = longi;
	}

	public static double getLat() {
		return lat;
	}

	public synchronized void setLat(double lati) {
		lat = lati;
	}

	/**
	 * Zero until initDuration runs; after that getDuration gives elapsed milliseconds, e.g.
	 * started at 1000 and read at 4500 gives 3500.
	 */
	private static long currentMilles = 0;

	public static void initDuration() {
		currentMilles = System.currentTimeMillis();
	}

	public static long getDuration() {
		return System.currentTimeMillis() - currentMilles;
	}

	public static WithDrawRecord.Rows getRecord() {
		return record;
	}

	public static void setRecord(WithDrawRecord.Rows rec) {
		record = rec;
	}

	/**
	 * EMChat SDK helper, SDK chat apis call it
	 */
	public static SunflowerHXSDKHelper hxSDKHelper = new SunflowerHXSDKHelper();

	/**
	 * The chat credentials live in hxSDKHelper; this getter and the three methods after it only
	 * forward to it.
	 */
	public String getUserName() {
		return hxSDKHelper.getHXId();
	}

	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}

	/**
	 * logout, clear
	 * 
	 * @param emCallBack
	 */
	public void logout(final EMCallBack emCallBack) {
		hxSDKHelper.logout(emCallBack);
		// Clearing the cookie and the cached member makes the next getMember reload for whichever
		// user id preferences then hold.
		SharePreferenceUtil.getInstance().setCookie("");
		setMember(null);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Static references are published first so getInstance and applicationContext work for the
		// rest of startup.
		instance = this;
		applicationContext = this;
		hxSDKHelper.onInit(applicationContext);
		LitePalApplication.initialize(this);
		Fresco.initialize(applicationContext,
				ImagePipelineConfigFactory.getImagePipelineConfig(applicationContext));

	    // Asks for GPS use and a repeated fix every 60*1000 = 60000 ms.
	    LocationClientOption option = new LocationClientOption();
	    option.setOpenGps(true);// 打开gps
	    option.setCoorType("");
	    option.setScanSpan(60*1000);
	    locationClient = new LocationClient(this);
	    locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Null fixes are ignored, so the previous coordinates are kept.
				if(location != null){
					setLng(location.getLongitude());
					setLat(location.getLatitude());
				}
			}
		});
		// Starts delivery of fixes to the listener registered above.
		locationClient.start();
		RequestManager.init(getApplicationContext());
		// Copies server addresses from the bundled file into preferences on every launch,
		// overwriting stored values.
		pickProperties();
		SetVersionName(getVersion());
		initCrash();
	}

	private void initCrash() {
		// Installed last; it becomes the default handler for uncaught exceptions on any thread
		// without its own handler.
		CrashHandler catchExcep = new CrashHandler(this);
		Thread.setDefaultUncaughtExceptionHandler(catchExcep);
	}

	/**
	 * 从list移除
	 */
	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 退出应用
	 */
	public void finishActivity() {
		// Finishes each registered non-null activity, then kills this process.
		for (Activity activity : activityList) {
			if (null != activity) {
				activity.finish();
			}
		}

		// 销毁进程
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public Properties loadConfig() {
		Properties proper = new Properties();
		InputStream in = null;
		// If the file is missing or unreadable, the error is printed and the returned Properties
		// is empty or only partly loaded.
		try {
			in = getAssets().open("ip.properties");
			proper.load(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return proper;
	}

	public void pickProperties() {
		SharedPreferences sp = getSharedPreferences("sunflower",
				MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		Properties prop = loadConfig();
		// A key absent from the file gives null, and putString with null removes that preference;
		// commit writes synchronously before returning.
		edit.putString("ip", prop.getProperty("ip"));
		edit.putString("port", prop.getProperty("port"));
		edit.putString("imageIp", prop.getProperty("imageIp"));
		edit.commit();
	}

	/**
	 * 从本地数据库拿member对象
	 * 
	 * @param userId
	 * @param handler
	 */
	@SuppressLint("NewApi")
	public void loadDataFromDB(final String userId, final Handler handler) {
		// A null or empty id returns at once, and the handler receives no message.
		if (userId == null || userId.isEmpty()) {
			return;
		}
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				// Runs on a background thread; the loaded member, possibly null, goes into a
				// Bundle under "member" and is sent with what = SunflowerApp_Load_Success, so the
				// handler processes it on its own thread.
				Member member = SunflowerDB.getInstance().loadMember(userId);
				Bundle bundle = new Bundle();
				bundle.putParcelable("member", member);
				Message msg = Message.obtain();
				msg.what = SunflowerApp_Load_Success;
				msg.setData(bundle);
				handler.sendMessage(msg);
				return true;
			}
		}.execute();
	}

	/*
	 * 获得设备信息(MAC地址和设备ID)
	 */
	public static String getDeviceInfo(Context context) {
		try {
			JSONObject json = new JSONObject();
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The device id falls back to the Wi-Fi MAC and then to ANDROID_ID, keeping the first
			// non-empty value; the MAC is also stored on its own under "mac".
			String device_id = tm.getDeviceId();
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);
			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}
			if (TextUtils.isEmpty(device_id)) {
				device_id = Settings.Secure.getString(
						context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}
			json.put("device_id", device_id);
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure, such as a missing permission, yields null instead of JSON.
		return null;
	}

	public static void updateDynamic(Dynamic dynamic) {
		// Copies comment, reward and praise counts and the praise flag into the hot, nearby,
		// attention and own lists of the cached member; the member and all four lists must be
		// non-null.
		Member member = getMember();
		List<Dynamic> hots = member.getHotDynamics();
		for (Dynamic dy : hots) {
			// Matching relies on Dynamic.equals, so several entries may match and each one is
			// updated.
			if (dy.equals(dynamic)) {
				dy.setCommentsNum(dynamic.getCommentsNum());
				dy.setRewardsNum(dynamic.getRewardsNum());
				dy.setPraisesNum(dynamic.getPraisesNum());
				dy.setPraise(dynamic.isPraise());
			}
		}
		List<Dynamic> nearbys = member.getNearbyDynamics();
		for (Dynamic dy : nearbys) {
			if (dy.equals(dynamic)) {
				dy.setCommentsNum(dynamic.getCommentsNum());
				dy.setRewardsNum(dynamic.getRewardsNum());
				dy.setPraisesNum(dynamic.getPraisesNum());
				dy.setPraise(dynamic.isPraise());
			}
		}
		List<Dynamic> attens = member.getAttentionDynamics();
		for (Dynamic dy : attens) {
			if (dy.equals(dynamic)) {
				dy.setCommentsNum(dynamic.getCommentsNum());
				dy.setRewardsNum(dynamic.getRewardsNum());
				dy.setPraisesNum(dynamic.getPraisesNum());
				dy.setPraise(dynamic.isPraise());
			}
		}
		List<Dynamic> myDys = member.getMyDynamics();
		for (Dynamic dy : myDys) {
			if (dy.equals(dynamic)) {
				dy.setCommentsNum(dynamic.getCommentsNum());
				dy.setRewardsNum(dynamic.getRewardsNum());
				dy.setPraisesNum(dynamic.getPraisesNum());
				dy.setPraise(dynamic.isPraise());
			}
		}
	}

	/**
	 * 点赞状态更新
	 */
	public static void updateDynamicPraiseState(int position, Dynamic dynamic) {
		Member member = getMember();
		// position picks the one list left untouched: 1 skips hot, 2 skips nearby, 3 skips
		// attention, and any other value skips the member's own list; only the praise count and
		// flag are copied. For example, position 2 updates the hot, attention and own lists.
		if (position == 1) {
			List<Dynamic> nearbys = member.getNearbyDynamics();
			for (Dynamic dy : nearbys) {
				if (dy.equals(dynamic)) {
					dy.setPraisesNum(dynamic.getPraisesNum());
					dy.setPraise(dynamic.isPraise());
				}
			}

			List<Dynamic> attens = member.getAttentionDynamics();
			for (Dynamic dy : attens) {
				if (dy.equals(dynamic)) {
					dy.setPraisesNum(dynamic.getPraisesNum());
					dy.setPraise(dynamic.isPraise());
				}
			}

			List<Dynamic> myDys = member.getMyDynamics();
			for (Dynamic dy : myDys) {
				if (dy.equals(dynamic)) {
					dy.setPraisesNum(dynamic.getPraisesNum());
					dy.setPraise(dynamic.isPraise());
				}
			}
		} else if (position == 2) {
			List<Dynamic> hots = member.getHotDynamics();
			for (Dynamic dy : hots) {
				if (dy.equals(dynamic)) {
					dy.setPraisesNum(dynamic.getPraisesNum());
					dy.setPraise(dynamic.isPraise());
				}
			}

			List<Dynamic> attens = member.getAttentionDynamics();
			for (Dynamic dy : attens) {
				if (dy.equals(dynamic)) {
					dy.setPraisesNum(dynamic.getPraisesNum());
					dy.setPraise(dynamic.isPraise());
				}
			}

			List<Dynamic> myDys = member.getMyDynamics();
			for (Dynamic dy : myDys) {
				if (dy.equals(dynamic)) {
					dy.setPraisesNum(dynamic.getPraisesNum());
					dy.setPraise(dynamic.isPraise());
				}
			}
		} else if (position == 3) {
			List<Dynamic> hots = member.getHotDynamics();
			for (Dynamic dy : hots) {
				if (dy.equals(dynamic)) {
					dy.setPraisesNum(dynamic.getPraisesNum());
					dy.setPraise(dynamic.isPraise());
				}
			}

			List<Dynamic> nearbys = member.getNearbyDynamics();
			for (Dynamic dy : nearbys) {
				if (dy.equals(dynamic)) {
					dy.setPraisesNum(dynamic.getPraisesNum());
					dy.setPraise(dynamic.isPraise());
				}
			}

			List<Dynamic> myDys = member.getMyDynamics();
			for (Dynamic dy : myDys) {
				if (dy.equals(dynamic)) {
					dy.setPraisesNum(dynamic.getPraisesNum());
					dy.setPraise(dynamic.isPraise());
				}
			}
		} else {
			List<Dynamic> hots = member.getHotDynamics();
			for (Dynamic dy : hots) {
				if (dy.equals(dynamic)) {
					dy.setPraisesNum(dynamic.getPraisesNum());
					dy.setPraise(dynamic.isPraise());
				}
			}

			List<Dynamic> nearbys = member.getNearbyDynamics();
			for (Dynamic dy : nearbys) {
				if (dy.equals(dynamic)) {
					dy.setPraisesNum(dynamic.getPraisesNum());
					dy.setPraise(dynamic.isPraise());
				}
			}

			List<Dynamic> attens = member.getAttentionDynamics();
			for (Dynamic dy : attens) {
				if (dy.equals(dynamic)) {
					dy.setPraisesNum(dynamic.getPraisesNum());
					dy.setPraise(dynamic.isPraise());
				}
			}
		}
	}

	/**
	 * 从关注动态中移除该用户的动态
	 * 
	 */
	public static void removeDynamic(String memberId) {
		Member member = getMember();
		List<Dynamic> attens = member.getAttentionDynamics();
		// Removal goes through the iterator so the list can change while it is walked; every
		// dynamic whose member id equals memberId is dropped, then the same list is set back on
		// the member.
		for (Iterator<Dynamic> it = attens.iterator(); it.hasNext();) {
			Dynamic dynamic = it.next();
			if (dynamic.getMemberId().equals(memberId)) {
				it.remove();
			}
		}
		member.setAttentionDynamics(attens);
	}

	public static void SetVersionName(String versionName) {
		SunflowerApp.versionName = versionName;
	}

	public static String getVersionName() {
		return versionName;
	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public String getVersion() {
		try {
			// onCreate stores the result as versionName; a failed lookup yields an empty string.
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
