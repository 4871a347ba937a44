// Stand-in for the map SDK's com.baidu.mapapi.map.OverlayOptions (the SDK is served by no registry).
package com.baidu.mapapi.map;

/**
 * What {@link BaiduMap#addOverlay} turns into an {@link Overlay}.
 */
public abstract class OverlayOptions {

	abstract Overlay createOverlay();
}
