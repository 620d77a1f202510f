/*
 * Filters the offline-map city list as the user types. Each text change reruns the city search
 * into the activity's searchResults, then shows either the result list or the full city list. The
 * child list layout is hidden in both cases.
 */
package com.dalsabex.park.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class FilterTextWatcher implements TextWatcher {
	final OfflineMapManageActivity	activity;

	FilterTextWatcher(final OfflineMapManageActivity activity) {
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
		// Trimming makes input of only spaces count as empty, which restores the full city list.
		String filterText = s.toString().trim();
		if(filterText.length() == 0) {
			updateResultVisibility(false);
		} else {
			// searchResults is cleared before searchCities runs, so the size check below sees only
			// matches for the current text.
			this.activity.searchResults.clear();
			this.activity.searchCities(filterText);
			if(this.activity.searchResults.size() > 0) {
				this.activity.searchResultAdapter.notifyDataSetChanged();
				updateResultVisibility(true);
			} else {
				updateResultVisibility(false);
			}
		}
	}

	/**
	 * 更新显示状态
	 */
	private void updateResultVisibility(final boolean hasResult) {
		// After this call exactly one of the result list and the city list is visible.
		if(hasResult) {
			this.activity.searchResultListView.setVisibility(View.VISIBLE);
			this.activity.childListLayout.setVisibility(View.GONE);
			this.activity.cityListView.setVisibility(View.GONE);
		} else {
			this.activity.searchResultListView.setVisibility(View.GONE);
			this.activity.childListLayout.setVisibility(View.GONE);
			this.activity.cityListView.setVisibility(View.VISIBLE);
		}
	}
}
