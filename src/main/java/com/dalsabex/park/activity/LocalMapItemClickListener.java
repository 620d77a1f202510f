/*
 * Item click handler for the offline map manager's list of local maps. It toggles the activity's
 * shared expandedLocalPosition, then refreshes localMapAdapter so the list is redrawn. The
 * downloading list keeps a separate index.
 */
package com.dalsabex.park.activity;

import android.view.View;
import android.widget.AdapterView;

class LocalMapItemClickListener implements AdapterView.OnItemClickListener {
	final OfflineMapManageActivity	activity;

	LocalMapItemClickListener(final OfflineMapManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping the expanded row collapses it (-1 means none is expanded). Tapping another row
		// moves the expansion there, so at most one row is open.
		if(this.activity.expandedLocalPosition == position) {
			this.activity.expandedLocalPosition = -1;
		} else {
			this.activity.expandedLocalPosition = position;
		}

		this.activity.localMapAdapter.notifyDataSetChanged();
	}
}
