// Stand-in for the map SDK's com.baidu.mapapi.search.poi.PoiDetailResult (the SDK is served by no registry).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * The details of one place.
 */
public class PoiDetailResult extends SearchResult {

	PoiDetailResult(ERRORNO error) {
		this.error = error;
	}
}
