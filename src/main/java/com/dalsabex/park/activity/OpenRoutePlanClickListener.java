/*
 * Click handler holding MainActivity; it forwards every click to openRoutePlan, whatever view was
 * clicked.
 */
package com.dalsabex.park.activity;

import android.view.View;

class OpenRoutePlanClickListener implements View.OnClickListener {

	final MainActivity mainActivity;

	OpenRoutePlanClickListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void onClick(View view) {
		// Opens route planning, as PageOpenRoutePlanClickListener does from the pager.
		mainActivity.openRoutePlan();
	}
}
