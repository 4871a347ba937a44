// Stand-in for the map SDK's com.baidu.mapapi.map.Overlay (the SDK is served by no registry).
package com.baidu.mapapi.map;

/**
 * Something added to a {@link BaiduMap}; the map keeps it in its overlay list until clear().
 */
public abstract class Overlay {

	Overlay() {
	}
}
