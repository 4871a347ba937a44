package com.fenlerio.sunflower.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地小设置（翻页页码、防骚扰开关、游咖列表刷新标记等），存放在 "sunflower_preference" 中。
 */
public class SunflowerPreference {

	private static final String NAME = "sunflower_preference";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static Integer getInt(Context context, String key) {
		return getPreferences(context).getInt(key, 0);
	}

	public static void putInt(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key) {
		return getPreferences(context).getBoolean(key, false);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static void putString(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}
}
