package com.dalsabex.park.activity;

import android.view.View;

class SearchTagClickListener implements View.OnClickListener {
	final MapSearchActivity.SearchHistoryAdapter	holder;

	SearchTagClickListener(final MapSearchActivity.SearchHistoryAdapter holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// The view's tag must hold a String. The cursor is moved to the end of the new text.
		String text = (String) v.getTag();
		this.holder.activity.searchInput.setText(text);
		this.holder.activity.searchInput.setSelection(this.holder.activity.searchInput.getText()
				.length());
	}
}
