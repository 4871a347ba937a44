/*
 * Static helpers used across screens: they build and start intents for the profile, group, role
 * and photo pages, check connectivity, refresh the wallet balance, send IM command messages and
 * run the app update flow. The update flow uses checkUpdate to fetch the server version and
 * isNeedUpdate to compare it with the installed version name. update then downloads the package
 * and posts progress, failure and success messages to the caller's handler, and startInstall opens
 * the downloaded path. Network requests go through JsonObjectRequestForResponse, which delivers
 * results to a Handler.
 */
package com.fenlerio.sunflower.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.easemob.EMCallBack;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.im.cmd.HXCommand;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.net.RequestManager;
import com.fenlerio.sunflower.personCenter.activity.BindRolesActivity;
import com.fenlerio.sunflower.personCenter.activity.JoinedGroupActivity;
import com.fenlerio.sunflower.personCenter.activity.MyDetailsActivity;
import com.fenlerio.sunflower.ui.photodraweeview.PhotoViewPagerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共方法：页面跳转（个人详情、群组、角色、大图）、版本更新与安装包下载、IM 透传消息、网络状态。
 */
public class CommonUtils {

	private static final String Tag = "CommonUtils";

	/** 安装包的下载目录 */
	public static final String DOWNLOAD_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/sunflower/download";
	/**
	 * The file name is fixed, so every download targets the same path under DOWNLOAD_PATH.
	 */
	private static final String APK_NAME = "sunflower.apk";

	// What values of the download messages sent to the handler given to update(...); the
	// handlers in WelcomeActivity and UpdateVersion read them.
	private static final int DOWNLOAD_PROGRESS = -2;
	private static final int DOWNLOAD_FAILED = -3;
	private static final int DOWNLOAD_SUCCESS = -4;

	/**
	 * Starts the ACTION_CALL intent; without the call permission the dialler opens with the same
	 * number instead.
	 */
	public static void callOrDial(Activity context, Intent intent) {
		// Only SecurityException triggers the fallback; the same intent object is reused with its
		// action switched, so its data and extras carry over to the dialler.
		try {
			context.startActivity(intent);
		} catch (SecurityException e) {
			intent.setAction(Intent.ACTION_DIAL);
			context.startActivity(intent);
		}
	}

	/**
	 * 进入个人详情页
	 */
	public static void goToPersonDetails(String userId, Activity context) {
		goToPersonDetails(userId, context, false);
	}

	/**
	 * 进入个人详情页
	 * 
	 * @param isBlackList true 表示从黑名单进入，详情页显示“移除黑名单”
	 */
	public static void goToPersonDetails(String userId, Activity context, boolean isBlackList) {
		Intent intent = new Intent(context, MyDetailsActivity.class);
		intent.putExtra(MyDetailsActivity.WHOSE_ID, userId);
		intent.putExtra("whose_activity", isBlackList ? 1 : 0);
		context.startActivity(intent);
	}

	/**
	 * 查看用户参与的群组
	 * 
	 * @param whichActivity 从哪个页面进入（10：个人详情）
	 */
	public static void goToGroups(Activity context, String userId, int whichActivity) {
		Intent intent = new Intent(context, JoinedGroupActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra(JoinedGroupActivity.WHICH_INTENT, whichActivity);
		context.startActivity(intent);
	}

	/**
	 * 查看用户绑定的游戏角色
	 * 
	 * @param whichActivity 从哪个页面进入（10：个人详情/个人中心）
	 */
	public static void goToBindRoles(Activity context, String userId, int whichActivity) {
		context.startActivity(getBindRolesIntent(context, userId, whichActivity));
	}

	/**
	 * 查看（绑定）游戏角色，绑定了新角色时返回 RESULT_OK
	 * 
	 * @param whichActivity 从哪个页面进入（11：匹配）
	 */
	public static void goToBindRolesForResult(Activity context, String userId, int whichActivity,
			int requestCode) {
		context.startActivityForResult(getBindRolesIntent(context, userId, whichActivity), requestCode);
	}

	/**
	 * Shared by goToBindRoles and goToBindRolesForResult so that both set the same extra keys.
	 */
	private static Intent getBindRolesIntent(Context context, String userId, int whichActivity) {
		Intent intent = new Intent(context, BindRolesActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("which_activity", whichActivity);
		return intent;
	}

	/**
	 * 查看大图
	 * 
	 * @param position 首先显示的图片
	 */
	public static void goToCheckBigPhoto(Context context, List<String> urls, int position) {
		Intent intent = new Intent(context, PhotoViewPagerActivity.class);
		Bundle bundle = new Bundle();
		// putStringArrayList needs an ArrayList, so the urls are copied into one whatever List
		// type the caller passed; position is an index into this list.
		bundle.putStringArrayList("photoWallDetails", new ArrayList<String>(urls));
		bundle.putInt("photoWallCurrentNum", position);
		intent.putExtra("photo_bundle", bundle);
		context.startActivity(intent);
	}

	public static List<String> arrayToList(String[] array) {
		// Arrays.asList alone gives a fixed-size list; wrapping it in a new ArrayList lets callers
		// add or remove elements. A null array throws NullPointerException.
		return new ArrayList<String>(Arrays.asList(array));
	}

	/**
	 * 网络是否连接
	 */
	public static boolean isNetWorkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, and that counts as
		// not connected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 重新获取钱包余额，更新 SunflowerApp 中的 payMoney
	 */
	public static void setDefaultBalance(Activity context) {
		// Only what 0 messages are handled, and the balance is stored only when the response's url
		// matches this endpoint and it carries availAmount.
		new JsonObjectRequestForResponse(context, 0, "/users/account/balance", null, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0) {
					JSONObject json = (JSONObject) msg.obj;
					try {
						if ("/users/account/balance".equals(json.getString("url"))
								&& json.has("availAmount")) {
							SunflowerApp.setPayMoney(json.getString("availAmount"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, false);
	}

	/**
	 * 发送 IM 透传消息（如 关注/取消关注 的通知）
	 */
	public static void sendCMDMsg(String toUserId, String action) {
		// Sends with an empty attribute map; success and failure are only logged, so callers get
		// no result back.
		HXCommand.sendHXCmdMessage(toUserId, action, new HashMap<String, String>(), new EMCallBack() {
			@Override
			public void onSuccess() {
				YKLog.i(Tag, "sendCMDMsg onSuccess");
			}

			@Override
			public void onError(int code, String message) {
				YKLog.i(Tag, "sendCMDMsg onError " + code + " " + message);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/**
	 * 获取服务器上的最新版本，结果（url 为 "/app_version"）交给 handler
	 */
	public static void checkUpdate(Activity context, Handler handler) {
		new JsonObjectRequestForResponse(context, 0, "/app_version", null, handler, false);
	}

	/**
	 * 本地安装的版本名
	 */
	public static String getNativeVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			// An empty name here makes isNeedUpdate report that an update is needed.
			return "";
		}
	}

	/**
	 * 本地版本是否低于服务器上的最新版本（按 "." 分段逐段比较数字）
	 */
	public static boolean isNeedUpdate(Context context, String latestVersion) {
		String nativeVersion = getNativeVersionName(context);
		if (latestVersion == null || latestVersion.isEmpty()) {
			return false;
		}
		if (nativeVersion == null || nativeVersion.isEmpty()) {
			return true;
		}
		String[] latest = latestVersion.split("\\.");
		String[] local = nativeVersion.split("\\.");
		try {
			// Walks to the longer segment count, treating missing segments as 0, and the first
			// segment that differs decides. Example: latest "1.10" against local "1.9" compares 10
			// > 9, so true; "2.0" against "2" is equal in every segment, so false.
			for (int i = 0; i < Math.max(latest.length, local.length); i++) {
				int l = i < latest.length ? Integer.parseInt(latest[i].trim()) : 0;
				int n = i < local.length ? Integer.parseInt(local[i].trim()) : 0;
				if (l != n) {
					return l > n;
				}
			}
			return false;
		} catch (NumberFormatException e) {
			return !latestVersion.equals(nativeVersion);
		}
	}

	/**
	 * 删除下载目录（文件或目录）下的文件
	 */
	public static void deleteDownloadFile(Context context, File file) {
		// Only files are removed; directories, including the one passed in, are left in place.
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteDownloadFile(context, child);
				}
			}
		} else {
			file.delete();
		}
	}

	/**
	 * 下载安装包到 DOWNLOAD_PATH，从上次暂停处继续。进度（百分比 Integer）、失败、成功（安装包路径
	 * String）以 what -2、-3、-4 发给 handler
	 */
	public static void update(Context context, String dlUrl, final Handler handler) {
		String path = DOWNLOAD_PATH + "/" + APK_NAME;
		RequestManager.getFileDownloader().add(path, dlUrl,
				new RequestManager.FileDownloader.DownloadListener() {
					// Starts at -1 so that the first callback, even at 0%, is sent.
					private int lastProgress = -1;

					@Override
					public void onProgressChange(long fileSize, long downloadedSize) {
						// An unknown or zero size is skipped, which avoids dividing by zero.
						if (fileSize <= 0) {
							return;
						}
						// Multiplying the long before dividing avoids int overflow; for example,
						// 5,000,000 of 20,000,000 bytes gives 25.
						int progress = (int) (downloadedSize * 100 / fileSize);
						// Only a changed percentage is sent.
						if (progress != lastProgress) {
							lastProgress = progress;
							Message msg = handler.obtainMessage(DOWNLOAD_PROGRESS, Integer.valueOf(progress));
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onSuccess(String storeFilePath) {
						// obj carries the stored file path, which the handler can pass to
						// startInstall.
						Message msg = handler.obtainMessage(DOWNLOAD_SUCCESS, storeFilePath);
						handler.sendMessage(msg);
					}

					@Override
					public void onError() {
						handler.sendEmptyMessage(DOWNLOAD_FAILED);
					}
				});
	}

	/**
	 * 安装下载好的安装包
	 */
	public static void startInstall(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)),
				"application/vnd.android.package-archive");
		// Needed when context is not an Activity, because such a context cannot start an activity
		// outside a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
