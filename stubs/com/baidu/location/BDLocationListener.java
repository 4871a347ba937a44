// Stand-in for the location SDK's com.baidu.location.BDLocationListener (the SDK is served by no registry).
package com.baidu.location;

/**
 * Receives the fixes a {@link LocationClient} delivers on the main looper.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
