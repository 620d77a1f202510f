/*
 * Starts a search when the soft keyboard's search action fires.
 */
package com.dalsabex.park.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
	final MapSearchActivity	activity;

	SearchEditorActionListener(final MapSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// handled stays true for every action id, so the listener also consumes non-search
		// actions, which then do nothing.
		boolean handled = true;
		switch(actionId) {
			case EditorInfo.IME_ACTION_SEARCH:
				this.activity.performSearch();
				break;
			default:
				break;
		}

		return handled;
	}
}
