// Stand-in for the map SDK's com.baidu.mapapi.search.core.CityInfo (the SDK is served by no registry).
package com.baidu.mapapi.search.core;

/**
 * A city a place search suggests when the keyword matched elsewhere.
 */
public class CityInfo {

	public String city;
}
