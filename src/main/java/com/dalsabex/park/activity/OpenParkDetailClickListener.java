/*
 * Click handler holding MainActivity; it forwards every click to openParkDetail, whatever view was
 * clicked.
 */
package com.dalsabex.park.activity;

import android.view.View;

class OpenParkDetailClickListener implements View.OnClickListener {

	final MainActivity mainActivity;

	OpenParkDetailClickListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void onClick(View v) {
		// Opens park detail, as PageOpenParkDetailClickListener does from the pager.
		mainActivity.openParkDetail();
	}

}
