/*
 * TimerTask that sets MainActivity.backPressCount back to 0 when it runs, which happens on the
 * timer's thread.
 */
package com.dalsabex.park.activity;

import java.util.TimerTask;

class ResetCounterTask extends TimerTask{

	final MainActivity mainActivity;
	
	ResetCounterTask(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
	
	@Override
	public void run() {
		mainActivity.backPressCount = 0;
	}

}
