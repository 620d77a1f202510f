// Stand-in for the Baidu map SDK's SuggestionSearch: the facade of the suggestion engine com.baidu.platform.core.f.b.
package com.baidu.mapapi.search.sug;

import com.baidu.platform.core.f.b;

public class SuggestionSearch {

	private final b engine = new b();

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		engine.a(listener);
	}

	public boolean requestSuggestion(SuggestionSearchOption option) {
		return engine.a(option);
	}

	public void destroy() {
		engine.a();
	}
}
