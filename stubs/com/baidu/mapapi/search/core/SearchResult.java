// Stand-in for the map SDK's com.baidu.mapapi.search.core.SearchResult (the SDK is served by no registry).
package com.baidu.mapapi.search.core;

/**
 * Base of every search reply; {@link #error} says whether it found anything.
 */
public class SearchResult {

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD
	}

	public ERRORNO error;
}
