package com.dalsabex.park.activity;

import android.view.View;

class ActionOneClickListener implements View.OnClickListener {

	final MainActivity mainActivity;

	ActionOneClickListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void onClick(View v) {
		// Opens park detail, as InnerActionOneClickListener does from the pager.
		mainActivity.openParkDetail();
	}

}
