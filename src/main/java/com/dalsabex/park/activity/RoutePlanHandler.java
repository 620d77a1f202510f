/*
 * Message handler bound to RoutePlanActivity. Every message falls into the default branch and is
 * ignored, whatever its what code.
 */
package com.dalsabex.park.activity;

import android.os.Handler;
import android.os.Message;

class RoutePlanHandler extends Handler {
	
	final RoutePlanActivity activity;
	
	RoutePlanHandler(RoutePlanActivity activity) {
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
