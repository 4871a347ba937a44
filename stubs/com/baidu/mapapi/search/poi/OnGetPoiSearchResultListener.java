// Stand-in for the map SDK's com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener (the SDK is served by no registry).
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {

	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
