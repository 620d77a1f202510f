/*
 * Drives live suggestions while the user types in the map search box. Empty input shows the
 * history again. Otherwise the trimmed text is stored as searchKey, the local parking suggestions
 * are refilled and a suggestion request is sent for the configured city. The remote answer arrives
 * later in SuggestionResultListener, which merges both lists for display.
 */
package com.dalsabex.park.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.dalsabex.park.model.SearchInfo;

import java.util.ArrayList;

class SearchInputWatcher implements TextWatcher {
	final MapSearchActivity	activity;

	SearchInputWatcher(final MapSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(s.toString().trim().length() <= 0) {
			this.activity.refreshHistory();
		} else {
			this.activity.searchKey = s.toString().trim();
			// Both lists are created on first use and cleared on every change, so suggestions for
			// earlier text are dropped before new ones come in.
			if(this.activity.parkSuggestions == null) {
				this.activity.parkSuggestions = new ArrayList<SearchInfo>();
			}

			this.activity.parkSuggestions.clear();
			this.activity.addParkSuggestions(this.activity.searchKey);

			if(this.activity.suggestions == null) {
				this.activity.suggestions = new ArrayList<SearchInfo>();
			}

			this.activity.suggestions.clear();
			// If no app config is loaded, the request uses an empty string as the city.
			this.activity.mSuggestionSearch.requestSuggestion(new SuggestionSearchOption()
					.keyword(this.activity.searchKey)
					.city(this.activity.app.getAppConfigInfo() == null ? "" : this.activity.app.getAppConfigInfo()
							.getCityName()));

			MapSearchActivity.logger.debug("do suggestion search, input text : "
					+ this.activity.searchKey
					+ ", city : "
					+ (this.activity.app.getAppConfigInfo() == null ? "" : this.activity.app.getAppConfigInfo()
							.getCityName()));
			// listview开始显示自动补全建议
			this.activity.adapter.notifyDataSetChanged();
		}
	}
}
