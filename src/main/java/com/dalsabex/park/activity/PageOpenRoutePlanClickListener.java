package com.dalsabex.park.activity;

import android.view.View;

class PageOpenRoutePlanClickListener implements View.OnClickListener{

	final MainActivity.ParkPagerAdapter holder;
	
	PageOpenRoutePlanClickListener(MainActivity.ParkPagerAdapter holder) {
		this.holder = holder;
	}
	
	@Override
	public void onClick(View v) {
		// Pager item version of OpenRoutePlanClickListener; it also opens route planning.
		holder.mainActivity.openRoutePlan();
	}

}
