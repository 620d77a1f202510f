/*
 * Unless the prompt was cancelled, updates the offline map whose Integer id arrives as data and
 * then refreshes the list so the new state shows.
 */
package com.dalsabex.park.activity;

import com.dalsabex.park.dialog.PromptDialog;

class UpdateTaskCallback implements PromptDialog.PromptCallback {
	final OfflineMapManageActivity	activity;

	UpdateTaskCallback(final OfflineMapManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(boolean cancel, int resultCode, Object data) {
		if(!cancel) {
			// data must be an Integer id, or this cast throws.
			this.activity.offlineMap.update((Integer) data);
			this.activity.refreshList();
		}
	}
}
