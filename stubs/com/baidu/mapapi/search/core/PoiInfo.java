// Stand-in for the map SDK's com.baidu.mapapi.search.core.PoiInfo (the SDK is served by no registry).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * One place found by a place search.
 */
public class PoiInfo {

	public String name;
	public String address;
	public String uid;
	public LatLng location;
}
