package com.dalsabex.park.activity;

import android.view.View;

class ActionTwoClickListener implements View.OnClickListener {

	final MainActivity mainActivity;

	ActionTwoClickListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void onClick(View view) {
		// Opens route planning, as InnerActionTwoClickListener does from the pager.
		mainActivity.openRoutePlan();
	}
}
