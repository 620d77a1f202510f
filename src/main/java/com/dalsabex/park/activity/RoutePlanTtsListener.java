/*
 * Speech playback listener for RoutePlanActivity. Both callbacks are empty, so playback changes
 * have no effect on the activity.
 */
package com.dalsabex.park.activity;

import com.baidu.navisdk.adapter.BaiduNaviManager;

class RoutePlanTtsListener implements BaiduNaviManager.TTSPlayStateListener {

	final RoutePlanActivity activity;
	
	RoutePlanTtsListener(RoutePlanActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void playEnd() {
		
	}

	@Override
	public void playStart() {
		
	}
	
}
