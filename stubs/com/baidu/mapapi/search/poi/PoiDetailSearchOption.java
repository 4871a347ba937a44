// Stand-in for the map SDK's com.baidu.mapapi.search.poi.PoiDetailSearchOption (the SDK is served by no registry).
package com.baidu.mapapi.search.poi;

/**
 * A request for the details of the place with this uid.
 */
public class PoiDetailSearchOption {

	String poiUid;

	public PoiDetailSearchOption poiUid(String poiUid) {
		this.poiUid = poiUid;
		return this;
	}
}
