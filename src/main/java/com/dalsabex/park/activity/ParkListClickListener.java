/*
 * Click listener that opens the park list through MainActivity.enterParkList, whatever view was
 * clicked.
 */
package com.dalsabex.park.activity;

import android.view.View;

class ParkListClickListener implements View.OnClickListener{

	final MainActivity mainActivity;
	
	ParkListClickListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
	
	@Override
	public void onClick(View view) {
		mainActivity.enterParkList();
	}
}
