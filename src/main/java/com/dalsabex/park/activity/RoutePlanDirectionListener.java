/*
 * Copies each direction from OrientationDetector into RoutePlanActivity's direction field
 * unchanged, so that field holds the raw value of the latest event.
 */
package com.dalsabex.park.activity;

import com.dalsabex.park.sensor.OrientationDetector;

/**
 * 
 * Stores the direction reported by the detector in the activity.
 *
 */
class RoutePlanDirectionListener implements OrientationDetector.OrientationListener {

	final RoutePlanActivity activity;
	
	RoutePlanDirectionListener(RoutePlanActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDirectionChanged(float direction) {
		// Overwritten on every event, so only the latest direction is kept.
		activity.direction = direction;
	}

}
