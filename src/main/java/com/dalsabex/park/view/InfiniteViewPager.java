package com.dalsabex.park.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.dalsabex.park.adapter.InfinitePagerAdapter;

/**
 * ViewPager to make scrolling infinite
 */
public class InfiniteViewPager extends ViewPager {

	public InfiniteViewPager(Context context) {
		super(context);
	}

	public InfiniteViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		// Starting at position 0 lands the pager in the middle of the adapter's range, so the user
		// can scroll backward from the first page right away.
		setCurrentItem(0);
	}

	@Override
	public void setCurrentItem(int position) {
		// The position is wrapped and shifted by half the adapter count, e.g. count 1000 and
		// position 1003 give 500 + 3 = 503. An empty or missing adapter always goes to 0.
		super.setCurrentItem(getAdapter() == null || getAdapter().getCount() == 0 ? 0 : getOffsetAmount() + position % getAdapter().getCount());
	}
	
	public int getOffsetAmount() {
		if (getAdapter() instanceof InfinitePagerAdapter) {
			return getAdapter().getCount() / 2;
		} 
		return 0;
	}
}
