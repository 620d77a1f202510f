package com.dalsabex.park.activity;

import android.view.View;

import com.baidu.mapapi.map.MapStatusUpdateFactory;

/**
 * Zooms the baidu map in while it is below the maximum zoom level.
 * 
 */
class RoutePlanZoomInListener implements View.OnClickListener {

	final RoutePlanActivity activity;
	
	RoutePlanZoomInListener(RoutePlanActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		float zoomLevel = activity.baiduMap.getMapStatus().zoom;
		// Skips the request at the maximum level; the map status listener also disables the button
		// there.
		if (zoomLevel < activity.baiduMap.getMaxZoomLevel()) {
			activity.baiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
		}
	}

}
