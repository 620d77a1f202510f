/*
 * Updates the page indicator dots of LoginRegister when the pager selects a page. The dot at the
 * selected position gets the focused drawable and every other dot gets the unfocused one.
 */
package com.dalsabex.park.activity;

import android.support.v4.view.ViewPager;

import com.dalsabex.uparking.R;

class LoginRegisterPageListener implements ViewPager.OnPageChangeListener {

	final LoginRegister loginRegisterActivity;
	
	LoginRegisterPageListener(LoginRegister loginRegisterActivity) {
		this.loginRegisterActivity = loginRegisterActivity;
	}
	
	@Override
	public void onPageSelected(int position) {
		// A position at or beyond the length of indicatorViews matches no index, so every dot is
		// drawn unfocused.
		for (int i = 0; i < loginRegisterActivity.indicatorViews.length; i++) {
			if (i == position) {
				loginRegisterActivity.indicatorViews[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				loginRegisterActivity.indicatorViews[i]
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	
	}
	
}
