/*
 * Dispatches MainActivity messages. Code 256 carries a String in obj and calls requestLeftCounts
 * with it, and any other code is ignored.
 */
package com.dalsabex.park.activity;

import android.os.Handler;
import android.os.Message;

class MainMessageHandler extends Handler {

	final MainActivity mainActivity;

	MainMessageHandler(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 256:
			mainActivity.requestLeftCounts((String) msg.obj);
			break;
		}
	}

}
