// Stand-in for the map SDK's com.baidu.mapapi.map.BitmapDescriptorFactory (the SDK is served by no registry).
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
