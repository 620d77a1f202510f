/*
 * On click, fills the search box with the text stored as the clicked view's tag and moves the
 * cursor to its end.
 */
package com.dalsabex.park.activity;

import android.view.View;

class SearchTagClickListener implements View.OnClickListener {
	final MapSearchActivity.SearchHistoryAdapter	adapter;

	SearchTagClickListener(final MapSearchActivity.SearchHistoryAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// The tag must hold a String, or the cast throws.
		String text = (String) v.getTag();
		this.adapter.activity.searchInput.setText(text);
		// Selecting at the text length puts the cursor after the last character, for example at
		// index 5 for a five-character entry.
		this.adapter.activity.searchInput.setSelection(this.adapter.activity.searchInput.getText()
				.length());
	}
}
