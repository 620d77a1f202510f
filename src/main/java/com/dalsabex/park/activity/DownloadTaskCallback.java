package com.dalsabex.park.activity;

import com.dalsabex.park.dialog.PromptDialog;
import com.dalsabex.park.model.OfflineMapInfo;

class DownloadTaskCallback implements PromptDialog.PromptCallback {
	final OfflineMapManageActivity	activity;

	DownloadTaskCallback(final OfflineMapManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(boolean cancel, int resultCode, Object data) {
		// Cancel does nothing. data must be the OfflineMapInfo; its state is set to DOWNLOADING so the
		// refreshed list shows the start.
		if(!cancel) {
			OfflineMapInfo taskInfo = (OfflineMapInfo) data;
			this.activity.offlineMap.start(taskInfo.id);
			taskInfo.currState = OfflineMapInfo.State.DOWNLOADING;
			this.activity.refreshList();
		}
	}
}
