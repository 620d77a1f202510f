/*
 * Page change listener for RetrievePassword. It gives the selected page's indicator the focused
 * drawable and every other indicator the unfocused one. Scroll callbacks are ignored.
 */
package com.dalsabex.park.activity;

import android.support.v4.view.ViewPager;

import com.dalsabex.uparking.R;

class PageIndicatorListener implements ViewPager.OnPageChangeListener {

	final RetrievePassword activity;
	
	PageIndicatorListener(RetrievePassword activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageSelected(int position) {
		// A position with no matching indicator leaves every indicator unfocused.
		for (int i = 0; i < activity.indicators.length; i++) {
			if (i == position) {
				activity.indicators[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				activity.indicators[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

}
