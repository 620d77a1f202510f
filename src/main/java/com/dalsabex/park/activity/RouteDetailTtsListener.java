/*
 * Speech playback listener for RouteDetailActivity. Both the start and end callbacks are empty, so
 * playback changes have no effect on the activity.
 */
package com.dalsabex.park.activity;

import com.baidu.navisdk.adapter.BaiduNaviManager;

class RouteDetailTtsListener implements BaiduNaviManager.TTSPlayStateListener {

	final RouteDetailActivity activity;
	
	RouteDetailTtsListener(RouteDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void playEnd() {
		
	}

	@Override
	public void playStart() {
		
	}
	
}
