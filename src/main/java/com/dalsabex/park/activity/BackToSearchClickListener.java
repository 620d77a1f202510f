/*
 * Click handler that forwards every click to MainActivity.enterSearch, using the activity it was
 * built with.
 */
package com.dalsabex.park.activity;

import android.view.View;

class BackToSearchClickListener implements View.OnClickListener{

	final MainActivity mainActivity;
	
	BackToSearchClickListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
	
	@Override
	public void onClick(View view) {
		// Same action as SearchEntranceClickListener; both open search.
		mainActivity.enterSearch();
	}
}
