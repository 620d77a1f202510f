package com.dalsabex.park.activity;

import com.dalsabex.park.sensor.OrientationDetector;

/**
 * 
 * Stores the value reported by the detector in the activity.
 *
 */
class MapScaleListener implements OrientationDetector.OrientationListener {

	final BDMapBaseActivity activity;
	
	MapScaleListener(BDMapBaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDirectionChanged(float direction) {
		// The detector's value is stored as the heading unchanged, with no scaling or range
		// check.
		activity.heading = direction;
	}

}
