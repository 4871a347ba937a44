// Stand-in for the map SDK's com.baidu.mapapi.map.BitmapDescriptor (the SDK is served by no registry).
package com.baidu.mapapi.map;

/**
 * The image a marker or the location layer draws, named by its resource id. Nothing is drawn.
 */
public class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
