// Stand-in for the map SDK's com.baidu.mapapi.utils.CoordinateConverter (the SDK is served by no registry).
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/**
 * Converts a point from another coordinate system to the map's. The stand-in map draws in the
 * coordinates it is given, so convert() returns the point unchanged.
 */
public class CoordinateConverter {

	public enum CoordType {
		COMMON
	}

	private LatLng coord;
	private CoordType from;

	public CoordinateConverter coord(LatLng coord) {
		this.coord = coord;
		return this;
	}

	public CoordinateConverter from(CoordType from) {
		this.from = from;
		return this;
	}

	public LatLng convert() {
		return coord;
	}
}
