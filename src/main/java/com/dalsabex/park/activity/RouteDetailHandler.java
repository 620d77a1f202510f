/*
 * Message handler bound to RouteDetailActivity. Every message falls into the default branch and is
 * ignored, whatever its what code.
 */
package com.dalsabex.park.activity;

import android.os.Handler;
import android.os.Message;

class RouteDetailHandler extends Handler {
	
	final RouteDetailActivity activity;
	
	RouteDetailHandler(RouteDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			break;
		}
	}
	
}
