// Stand-in for the map SDK's com.baidu.mapapi.search.geocode.GeoCodeResult (the SDK is served by no registry).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * The reply to an address-to-point request: the point and the address it was asked for.
 */
public class GeoCodeResult extends SearchResult {

	private final LatLng location;
	private final String address;

	GeoCodeResult(LatLng location, String address) {
		this.error = ERRORNO.NO_ERROR;
		this.location = location;
		this.address = address;
	}

	public LatLng getLocation() {
		return location;
	}

	public String getAddress() {
		return address;
	}
}
