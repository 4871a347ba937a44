// Stand-in for com.baidu.mapapi.overlayutil.PoiOverlay, the helper that ships with the map SDK's samples
// (the SDK is served by no registry).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts one marker on the map for each place of a search result. Set it as the map's marker click
 * listener and a tap on one of its markers calls {@link #onPoiClick(int)} with that place's index
 * in getAllPoi().
 */
public class PoiOverlay implements BaiduMap.OnMarkerClickListener {

	private final BaiduMap baiduMap;
	private PoiResult poiResult;
	private final List<Overlay> markers = new ArrayList<Overlay>();
	private final List<Integer> indexes = new ArrayList<Integer>();

	public PoiOverlay(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public void setData(PoiResult poiResult) {
		this.poiResult = poiResult;
	}

	public PoiResult getPoiResult() {
		return poiResult;
	}

	/**
	 * Adds a marker for each place that has a location.
	 */
	public void addToMap() {
		List<PoiInfo> pois = poiResult.getAllPoi();
		for (int i = 0; i < pois.size(); i++) {
			if (pois.get(i).location == null) {
				continue;
			}
			markers.add(baiduMap.addOverlay(new MarkerOptions().position(pois.get(i).location)));
			indexes.add(i);
		}
	}

	/**
	 * Centres the map on the middle of the markers' span.
	 */
	public void zoomToSpan() {
		if (markers.isEmpty()) {
			return;
		}
		double north = -90, south = 90, east = -180, west = 180;
		for (Overlay overlay : markers) {
			LatLng position = ((Marker) overlay).getPosition();
			north = Math.max(north, position.latitude);
			south = Math.min(south, position.latitude);
			east = Math.max(east, position.longitude);
			west = Math.min(west, position.longitude);
		}
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(
				new LatLng((north + south) / 2, (east + west) / 2)));
	}

	/**
	 * Called with the index of the tapped place; returns whether the tap was handled.
	 */
	public boolean onPoiClick(int index) {
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		int i = markers.indexOf(marker);
		return i >= 0 && onPoiClick(indexes.get(i));
	}
}
