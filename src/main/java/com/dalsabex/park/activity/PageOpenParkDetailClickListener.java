/*
 * Reaches MainActivity through the pager adapter's mainActivity field instead of holding the
 * activity itself, then calls openParkDetail on every click.
 */
package com.dalsabex.park.activity;

import android.view.View;

class PageOpenParkDetailClickListener implements View.OnClickListener{

	final MainActivity.ParkPagerAdapter adapter;
	
	PageOpenParkDetailClickListener(MainActivity.ParkPagerAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		// Pager item version of OpenParkDetailClickListener; it also opens park detail.
		adapter.mainActivity.openParkDetail();
	}

}
