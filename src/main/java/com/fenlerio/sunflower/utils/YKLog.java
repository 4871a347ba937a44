package com.fenlerio.sunflower.utils;

import android.util.Log;

/**
 * 日志工具类：统一经由 android.util.Log 输出，调用处只需给出 tag 与内容
 */
public class YKLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
