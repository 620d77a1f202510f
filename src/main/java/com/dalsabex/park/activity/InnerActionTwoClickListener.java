package com.dalsabex.park.activity;

import android.view.View;

class InnerActionTwoClickListener implements View.OnClickListener{

	final MainActivity.ParkPagerAdapter holder;
	
	InnerActionTwoClickListener(MainActivity.ParkPagerAdapter holder) {
		this.holder = holder;
	}
	
	@Override
	public void onClick(View v) {
		// Pager item version of ActionTwoClickListener; it also opens route planning.
		holder.mainActivity.openRoutePlan();
	}

}
