/*
 * Unless the prompt was cancelled, starts the offline-map task whose Integer id arrives as data
 * and refreshes the list.
 */
package com.dalsabex.park.activity;

import com.dalsabex.park.dialog.PromptDialog;

class StartTaskCallback implements PromptDialog.PromptCallback {
	final OfflineMapManageActivity	activity;

	StartTaskCallback(final OfflineMapManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(boolean cancel, int resultCode, Object data) {
		if(!cancel) {
			this.activity.offlineMap.start((Integer) data);
			this.activity.refreshList();
		}
	}
}
