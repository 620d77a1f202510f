// Stand-in for the Baidu map SDK's suggestion request: carries the option to the parser c.
package com.baidu.platform.core.f;

import com.baidu.mapapi.search.sug.SuggestionSearchOption;

public class d extends com.baidu.platform.base.a.Request {

	final SuggestionSearchOption option;

	public d(SuggestionSearchOption option) {
		this.option = option;
	}
}
