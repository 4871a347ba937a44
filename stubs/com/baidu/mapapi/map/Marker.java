// Stand-in for the map SDK's com.baidu.mapapi.map.Marker (the SDK is served by no registry).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A point marker, as {@link MarkerOptions} described it when it was added.
 */
public class Marker extends Overlay {

	private final LatLng position;
	private final BitmapDescriptor icon;
	private final int zIndex;
	private final boolean draggable;

	Marker(LatLng position, BitmapDescriptor icon, int zIndex, boolean draggable) {
		this.position = position;
		this.icon = icon;
		this.zIndex = zIndex;
		this.draggable = draggable;
	}

	public LatLng getPosition() {
		return position;
	}
}
