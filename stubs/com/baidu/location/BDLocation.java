// Stand-in for the location SDK's com.baidu.location.BDLocation (the SDK is served by no registry).
package com.baidu.location;

/**
 * One fix handed to a {@link BDLocationListener}. The stand-in has no positioning engine, so the
 * radius is 0 and, as with the SDK when no address is asked for, the city is null.
 */
public class BDLocation {

	private final double latitude;
	private final double longitude;

	BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return 0f;
	}

	public String getCity() {
		return null;
	}
}
