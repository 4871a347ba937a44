// Stand-in for the analytics SDK's com.umeng.analytics.AnalyticsConfig (the SDK is served by no registry).
package com.umeng.analytics;

import android.util.Log;

/**
 * Nothing is sent anywhere, so there is nothing to encrypt; the call is only logged.
 */
public class AnalyticsConfig {

	private static final String TAG = "AnalyticsConfig";

	public static void enableEncrypt(boolean enable) {
		Log.d(TAG, "enableEncrypt " + enable);
	}
}
