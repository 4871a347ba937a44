// Stand-in for the map SDK's com.baidu.mapapi.map.MapStatusUpdateFactory (the SDK is served by no registry).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {

	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return new MapStatusUpdate(latLng, Float.NaN, 0f);
	}

	public static MapStatusUpdate zoomBy(float amount) {
		return new MapStatusUpdate(null, Float.NaN, amount);
	}

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(null, zoom, 0f);
	}

	public static MapStatusUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new MapStatusUpdate(latLng, zoom, 0f);
	}
}
