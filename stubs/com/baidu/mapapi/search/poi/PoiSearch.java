// Stand-in for the map SDK's com.baidu.mapapi.search.poi.PoiSearch (the SDK is served by no registry).
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Place search without a server: it knows no places, so every search is answered, later and on
 * the main looper, with an empty result whose error is RESULT_NOT_FOUND.
 */
public class PoiSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchNearby(PoiNearbySearchOption option) {
		final PoiResult result = new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND);
		return handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
	}

	public boolean searchPoiDetail(PoiDetailSearchOption option) {
		final PoiDetailResult result = new PoiDetailResult(SearchResult.ERRORNO.RESULT_NOT_FOUND);
		return handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiDetailResult(result);
				}
			}
		});
	}

	/**
	 * Drops the listener and any reply not yet delivered.
	 */
	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
