// Stand-in for the Baidu map SDK's search types: the one search the first-commit engine runs.
package com.baidu.platform.base;

public enum SearchType {
	SUGGESTION_SEARCH_TYPE
}
