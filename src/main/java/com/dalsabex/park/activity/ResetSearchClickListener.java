/*
 * On click, returns to the main activity with no search results, passing false, no park list and
 * no search.
 */
package com.dalsabex.park.activity;

import android.view.View;

class ResetSearchClickListener implements View.OnClickListener {
	final MapSearchActivity	activity;

	ResetSearchClickListener(final MapSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.openMainActivity(false, null, null);
	}
}
