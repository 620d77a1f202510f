// Stand-in for the Baidu map SDK's search types: the one search the engine com.baidu.platform.core.f.b runs.
package com.baidu.platform.base;

public enum SearchType {
	SUGGESTION_SEARCH_TYPE
}
