// Stand-in for the map SDK's com.baidu.mapapi.map.MyLocationConfiguration (the SDK is served by no registry).
package com.baidu.mapapi.map;

/**
 * How the location layer shows the user's position: the mode, whether it shows the heading, and
 * the icon (null for the default one).
 */
public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL
	}

	final LocationMode locationMode;
	final boolean enableDirection;
	final BitmapDescriptor customMarker;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		this.locationMode = mode;
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}
}
