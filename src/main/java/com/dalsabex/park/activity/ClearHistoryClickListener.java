/*
 * Clears the saved search history when its view is clicked, then swaps the history list for the
 * empty-tip view, which shows the history icon and the "no history" text.
 */
package com.dalsabex.park.activity;

import android.view.View;

import com.dalsabex.park.util.PreferenceUtils;
import com.dalsabex.uparking.R;

class ClearHistoryClickListener implements View.OnClickListener {
	final MapSearchActivity	activity;

	ClearHistoryClickListener(final MapSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// History is kept as a single string under PREF_SEARCH_HISTORY, so overwriting that string
		// with an empty one discards every saved entry at once.
		PreferenceUtils.putString(this.activity.getApplicationContext(),
				"PREF_SEARCH_HISTORY", "");
		this.activity.historyListView.setVisibility(View.GONE);
		this.activity.emptyTipView.setVisibility(View.VISIBLE);
		this.activity.emptyTipView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.history_icon, 0, 0, 0);
		this.activity.emptyTipView.setText(this.activity.getString(R.string.no_history));
	}
}
