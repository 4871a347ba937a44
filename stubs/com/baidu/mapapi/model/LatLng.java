// Stand-in for the map SDK's com.baidu.mapapi.model.LatLng (the SDK is served by no registry).
package com.baidu.mapapi.model;

/**
 * A point in degrees.
 */
public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
