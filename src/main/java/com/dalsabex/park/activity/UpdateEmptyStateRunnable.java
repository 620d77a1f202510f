/*
 * Sets which offline-map sections are visible from the sizes of localMaps and downloadingMaps.
 * With both empty, only the tip layout shows. Otherwise the tip is hidden and each list and its
 * title appear only when that list has entries.
 */
package com.dalsabex.park.activity;

import android.view.View;

class UpdateEmptyStateRunnable implements Runnable {
	final OfflineMapManageActivity	activity;

	UpdateEmptyStateRunnable(final OfflineMapManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// There are four cases: neither list has entries, only downloading, only local, or both.
		if((this.activity.localMaps.size() == 0) && (this.activity.downloadingMaps.size() == 0)) {
			this.activity.localMapListView.setVisibility(View.GONE);
			this.activity.localMapListTitle.setVisibility(View.GONE);
			this.activity.downloadingListView.setVisibility(View.GONE);
			this.activity.downloadingListTitle.setVisibility(View.GONE);
			this.activity.tipLayout.setVisibility(View.VISIBLE);
		} else {
			// Each list view and its title are toggled together, so a title never shows above a
			// hidden list.
			if(this.activity.localMaps.size() == 0) {
				this.activity.localMapListView.setVisibility(View.GONE);
				this.activity.localMapListTitle.setVisibility(View.GONE);
				this.activity.downloadingListView.setVisibility(View.VISIBLE);
				this.activity.downloadingListTitle.setVisibility(View.VISIBLE);
			} else if(this.activity.downloadingMaps.size() == 0) {
				this.activity.localMapListView.setVisibility(View.VISIBLE);
				this.activity.localMapListTitle.setVisibility(View.VISIBLE);
				this.activity.downloadingListView.setVisibility(View.GONE);
				this.activity.downloadingListTitle.setVisibility(View.GONE);
			} else {
				this.activity.localMapListView.setVisibility(View.VISIBLE);
				this.activity.localMapListTitle.setVisibility(View.VISIBLE);
				this.activity.downloadingListView.setVisibility(View.VISIBLE);
				this.activity.downloadingListTitle.setVisibility(View.VISIBLE);
			}
			this.activity.tipLayout.setVisibility(View.GONE);
		}
	}
}
