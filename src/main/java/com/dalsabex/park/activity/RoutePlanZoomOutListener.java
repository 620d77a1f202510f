package com.dalsabex.park.activity;

import android.view.View;

import com.baidu.mapapi.map.MapStatusUpdateFactory;

/**
 * Zooms the baidu map out while it is above the minimum zoom level.
 * 
 */
class RoutePlanZoomOutListener implements View.OnClickListener {

	final RoutePlanActivity activity;
	
	RoutePlanZoomOutListener(RoutePlanActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		float zoomLevel = activity.baiduMap.getMapStatus().zoom;
		// Skips the request at the minimum level; the map status listener also disables the button
		// there.
		if (zoomLevel > activity.baiduMap.getMinZoomLevel()) {
			activity.baiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
		}
	}

}
