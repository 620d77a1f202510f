/*
 * Confirms removal of an offline map: unless the prompt was cancelled, it removes the task whose
 * id is passed as data and then refreshes the list.
 */
package com.dalsabex.park.activity;

import com.dalsabex.park.dialog.PromptDialog;

class RemoveTaskCallback implements PromptDialog.PromptCallback {
	final OfflineMapManageActivity	activity;

	RemoveTaskCallback(final OfflineMapManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(boolean cancel, int resultCode, Object data) {
		if(!cancel) {
			// data must be an Integer id, or this cast throws.
			this.activity.offlineMap.remove((Integer) data);
			this.activity.refreshList();
		}
	}
}
