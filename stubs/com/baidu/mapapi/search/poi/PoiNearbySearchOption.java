// Stand-in for the map SDK's com.baidu.mapapi.search.poi.PoiNearbySearchOption (the SDK is served by no registry).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

/**
 * A search for a keyword within radius metres of a point, one page of pageCapacity at a time.
 */
public class PoiNearbySearchOption {

	String keyword;
	LatLng location;
	int radius;
	int pageNum;
	int pageCapacity = 10;

	public PoiNearbySearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	public PoiNearbySearchOption location(LatLng location) {
		this.location = location;
		return this;
	}

	public PoiNearbySearchOption radius(int radius) {
		this.radius = radius;
		return this;
	}

	public PoiNearbySearchOption pageNum(int pageNum) {
		this.pageNum = pageNum;
		return this;
	}

	public PoiNearbySearchOption pageCapacity(int pageCapacity) {
		this.pageCapacity = pageCapacity;
		return this;
	}
}
