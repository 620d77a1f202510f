/*
 * Runnable, run on the UI thread, that shows RouteDetailActivity's authResultText as a long toast.
 * It reads the text when it runs, not when it is created.
 */
package com.dalsabex.park.activity;

import android.widget.Toast;

class RouteDetailAuthToast implements Runnable {

	final RouteDetailNaviInitListener listener;
	
	RouteDetailAuthToast(RouteDetailNaviInitListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		Toast.makeText(listener.activity, listener.activity.authResultText, Toast.LENGTH_LONG).show();
	}

}
