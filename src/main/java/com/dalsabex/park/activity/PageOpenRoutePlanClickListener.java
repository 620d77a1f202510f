/*
 * Reaches MainActivity through the pager adapter's mainActivity field instead of holding the
 * activity itself, then calls openRoutePlan on every click.
 */
package com.dalsabex.park.activity;

import android.view.View;

class PageOpenRoutePlanClickListener implements View.OnClickListener{

	final MainActivity.ParkPagerAdapter adapter;
	
	PageOpenRoutePlanClickListener(MainActivity.ParkPagerAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		// Pager item version of OpenRoutePlanClickListener; it also opens route planning.
		adapter.mainActivity.openRoutePlan();
	}

}
