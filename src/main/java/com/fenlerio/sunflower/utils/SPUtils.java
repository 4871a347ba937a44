package com.fenlerio.sunflower.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类：引导页、版本更新及其它零散开关都存放在同一个文件中
 */
public class SPUtils {

	/** 保存在手机里面的文件名 */
	private static final String FILE_NAME = "sp_utils";

	/** 是否已经看过引导页 */
	public static final String KEY_IS_GUIDE = "is_guide";
	/** 服务器上是否有新版本 */
	public static final String KEY_NEW_VERSION = "new_version";
	/** 已下载安装包的版本号 */
	public static final String KEY_VERSION_NAME = "version_name";
	/** 安装包下载进度（百分比） */
	public static final String KEY_DOWNLOAD_PROGRESS = "download_progress";
	/** 安装包是否下载完成 */
	public static final String KEY_DOWNLOAD_SUCCESS = "download_success";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 保存数据，按值的类型选择写入方法；其它类型按 toString() 保存为字符串
	 */
	public static void put(Context context, String key, Object object) {
		SharedPreferences.Editor editor = getSp(context).edit();
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else if (object == null) {
			editor.remove(key);
		} else {
			editor.putString(key, object.toString());
		}
		editor.commit();
	}

	public static String getString(Context context, String key) {
		return getSp(context).getString(key, "");
	}

	/** 没有保存过时返回 0 */
	public static int getInt(Context context, String key) {
		return getSp(context).getInt(key, 0);
	}

	/** 没有保存过时返回 false */
	public static boolean getBoolean(Context context, String key) {
		return getBoolean(context, key, false);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getSp(context).getBoolean(key, defValue);
	}
}
