// Stand-in for the map SDK's com.baidu.mapapi.search.geocode.ReverseGeoCodeOption (the SDK is served by no registry).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

/**
 * The point a reverse geocode asks about.
 */
public class ReverseGeoCodeOption {

	LatLng location;

	public ReverseGeoCodeOption location(LatLng location) {
		this.location = location;
		return this;
	}
}
