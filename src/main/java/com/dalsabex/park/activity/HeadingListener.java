/*
 * Bridges OrientationDetector to BDMapBaseActivity by writing each reported direction into the
 * activity's heading field; each event overwrites the previous value.
 */
package com.dalsabex.park.activity;

import com.dalsabex.park.sensor.OrientationDetector;

/**
 * 
 * Stores the value reported by the detector in the activity.
 *
 */
class HeadingListener implements OrientationDetector.OrientationListener {

	final BDMapBaseActivity activity;
	
	HeadingListener(BDMapBaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDirectionChanged(float direction) {
		// The detector's value is stored as the heading unchanged, with no scaling or range
		// check.
		activity.heading = direction;
	}

}
