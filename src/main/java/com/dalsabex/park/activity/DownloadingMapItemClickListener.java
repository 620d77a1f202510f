/*
 * Item click handler for the offline map manager's downloading list. It changes which row is
 * expanded through the activity's shared expandedDownloadingPosition, then refreshes
 * downloadingAdapter so the list is redrawn with the new value.
 */
package com.dalsabex.park.activity;

import android.view.View;
import android.widget.AdapterView;

class DownloadingMapItemClickListener implements AdapterView.OnItemClickListener {
	final OfflineMapManageActivity	activity;

	DownloadingMapItemClickListener(final OfflineMapManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Downloading rows toggle the same way: -1 means no row is expanded, and tapping the open
		// row closes it.
		if(this.activity.expandedDownloadingPosition == position) {
			this.activity.expandedDownloadingPosition = -1;
		} else {
			this.activity.expandedDownloadingPosition = position;
		}

		this.activity.downloadingAdapter.notifyDataSetChanged();
	}
}
