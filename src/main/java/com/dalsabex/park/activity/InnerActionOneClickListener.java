package com.dalsabex.park.activity;

import android.view.View;

class InnerActionOneClickListener implements View.OnClickListener{

	final MainActivity.ParkPagerAdapter holder;
	
	InnerActionOneClickListener(MainActivity.ParkPagerAdapter holder) {
		this.holder = holder;
	}
	
	@Override
	public void onClick(View v) {
		// Pager item version of ActionOneClickListener; it also opens park detail.
		holder.mainActivity.openParkDetail();
	}

}
