// Stand-in for the analytics SDK's com.umeng.analytics.MobclickAgent (the SDK is served by no registry).
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Analytics without a server: each call is written to the log and nothing is kept.
 */
public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	public static void onEvent(Context context, String eventId) {
		Log.d(TAG, "onEvent " + eventId);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
		Log.d(TAG, "onEvent " + eventId + " " + attributes);
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getName());
	}

	public static void onPageStart(String pageName) {
		Log.d(TAG, "onPageStart " + pageName);
	}

	public static void onPageEnd(String pageName) {
		Log.d(TAG, "onPageEnd " + pageName);
	}

	public static void setDebugMode(boolean debugMode) {
		Log.d(TAG, "setDebugMode " + debugMode);
	}

	public static void openActivityDurationTrack(boolean track) {
		Log.d(TAG, "openActivityDurationTrack " + track);
	}

	public static void onEventBegin(Context context, String eventId) {
		Log.d(TAG, "onEventBegin " + eventId);
	}

	public static void onEventEnd(Context context, String eventId) {
		Log.d(TAG, "onEventEnd " + eventId);
	}
}
