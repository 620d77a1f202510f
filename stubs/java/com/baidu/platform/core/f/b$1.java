// Stand-in for the Baidu map SDK's suggestion callback: hands the result to engine b's listener.
package com.baidu.platform.core.f;

import com.baidu.mapapi.search.sug.SuggestionResult;

class b$1 implements com.baidu.platform.base.a.Callback {

	private final b engine;

	b$1(b engine) {
		this.engine = engine;
	}

	@Override
	public void a(Object result) {
		if (engine.b != null) {
			engine.b.onGetSuggestionResult((SuggestionResult) result);
		}
	}
}
