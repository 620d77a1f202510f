/*
 * On click, runs the activity's performSearch, the same call the keyboard search action makes in
 * SearchEditorActionListener.
 */
package com.dalsabex.park.activity;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
	final MapSearchActivity	activity;

	SearchClickListener(final MapSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.performSearch();
	}
}
