// Stand-in for the map SDK's com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener (the SDK is served by no registry).
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
