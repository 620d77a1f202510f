package com.dalsabex.park.activity;

import android.view.View;

class PageOpenParkDetailClickListener implements View.OnClickListener{

	final MainActivity.ParkPagerAdapter holder;
	
	PageOpenParkDetailClickListener(MainActivity.ParkPagerAdapter holder) {
		this.holder = holder;
	}
	
	@Override
	public void onClick(View v) {
		// Pager item version of OpenParkDetailClickListener; it also opens park detail.
		holder.mainActivity.openParkDetail();
	}

}
