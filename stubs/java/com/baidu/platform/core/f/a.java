// Stand-in for the Baidu map SDK's suggestion engine interface, as the engine b implements it.
package com.baidu.platform.core.f;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

public interface a {

	void a();

	void a(OnGetSuggestionResultListener listener);

	boolean a(SuggestionSearchOption option);
}
