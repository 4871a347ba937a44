// Stand-in for the map SDK's com.baidu.mapapi.SDKInitializer (the SDK is served by no registry).
package com.baidu.mapapi;

import android.content.Context;

/**
 * The stand-in map needs no engine, key check or native library, so there is nothing to set up.
 */
public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
