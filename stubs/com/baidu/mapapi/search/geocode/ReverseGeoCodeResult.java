// Stand-in for the map SDK's com.baidu.mapapi.search.geocode.ReverseGeoCodeResult (the SDK is served by no registry).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * The reply to a point-to-address request: the address found and the point it was asked for.
 */
public class ReverseGeoCodeResult extends SearchResult {

	private final String address;
	private final LatLng location;

	ReverseGeoCodeResult(String address, LatLng location) {
		this.error = ERRORNO.NO_ERROR;
		this.address = address;
		this.location = location;
	}

	public String getAddress() {
		return address;
	}

	public LatLng getLocation() {
		return location;
	}
}
