/*
 * Click listener that opens search through MainActivity.enterSearch, whatever view was clicked.
 */
package com.dalsabex.park.activity;

import android.view.View;

class SearchEntranceClickListener implements View.OnClickListener{

	final MainActivity mainActivity;
	
	SearchEntranceClickListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
	
	@Override
	public void onClick(View view) {
		// Same action as BackToSearchClickListener; both open search.
		mainActivity.enterSearch();
	}
}
