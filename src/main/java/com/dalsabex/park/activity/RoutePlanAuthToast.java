package com.dalsabex.park.activity;

import android.widget.Toast;

/**
 * Shows the stored key-check result from authResultText as a long toast on the UI thread.
 */
class RoutePlanAuthToast implements Runnable {

	final RoutePlanNaviInitListener listener;
	
	RoutePlanAuthToast(RoutePlanNaviInitListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		Toast.makeText(listener.activity, listener.activity.authResultText, Toast.LENGTH_LONG).show();
	}

}
