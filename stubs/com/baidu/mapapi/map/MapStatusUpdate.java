// Stand-in for the map SDK's com.baidu.mapapi.map.MapStatusUpdate (the SDK is served by no registry).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A change to the map's centre and zoom, made by {@link MapStatusUpdateFactory} and applied by
 * {@link BaiduMap#setMapStatus} or {@link BaiduMap#animateMapStatus}. A null target or a NaN zoom
 * leaves that part alone; zoomBy is added to the zoom.
 */
public class MapStatusUpdate {

	final LatLng target;
	final float zoom;
	final float zoomBy;

	MapStatusUpdate(LatLng target, float zoom, float zoomBy) {
		this.target = target;
		this.zoom = zoom;
		this.zoomBy = zoomBy;
	}
}
