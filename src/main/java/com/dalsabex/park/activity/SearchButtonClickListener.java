package com.dalsabex.park.activity;

import android.view.View;

class SearchButtonClickListener implements View.OnClickListener{

	final MainActivity mainActivity;
	
	SearchButtonClickListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
	
	@Override
	public void onClick(View view) {
		// Same action as SearchEntranceClickListener; both open search.
		mainActivity.enterSearch();
	}
}
