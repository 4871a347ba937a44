// Stand-in for the map SDK's com.baidu.mapapi.map.InfoWindow (the SDK is served by no registry).
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * A view pinned to a point of the map, yOffset pixels above or below it.
 */
public class InfoWindow {

	final View view;
	final LatLng position;
	final int yOffset;

	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
		this.position = position;
		this.yOffset = yOffset;
	}
}
