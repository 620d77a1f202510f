/*
 * Makes every scroll run for the same 500 ms, whichever startScroll overload starts it; any
 * duration the caller passes is ignored.
 */
package com.dalsabex.park.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller that always uses a fixed scroll duration
 */
public class FixedDurationScroller extends Scroller {
	private int duration = 500;
	
	public FixedDurationScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}
	
	@Override
	 public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The duration parameter shadows the field, so this.duration is needed to pass the fixed
		// value.
		super.startScroll(startX, startY, dx, dy, this.duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {		
		super.startScroll(startX, startY, dx, dy, duration);
	}
	
	
}
