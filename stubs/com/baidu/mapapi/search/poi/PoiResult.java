// Stand-in for the map SDK's com.baidu.mapapi.search.poi.PoiResult (the SDK is served by no registry).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of places found, and the cities suggested when the keyword matched elsewhere.
 */
public class PoiResult extends SearchResult {

	private final List<PoiInfo> allPoi = new ArrayList<PoiInfo>();
	private final List<CityInfo> suggestCityList = new ArrayList<CityInfo>();

	PoiResult(ERRORNO error) {
		this.error = error;
	}

	public List<PoiInfo> getAllPoi() {
		return allPoi;
	}

	public List<CityInfo> getSuggestCityList() {
		return suggestCityList;
	}
}
