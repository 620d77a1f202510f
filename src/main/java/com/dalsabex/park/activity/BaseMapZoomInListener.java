/*
 * Click handler that zooms the activity's baidu map in by one step, but only while the current
 * zoom level is below the map's maximum level.
 */
package com.dalsabex.park.activity;

import android.view.View;

import com.baidu.mapapi.map.MapStatusUpdateFactory;

class BaseMapZoomInListener implements View.OnClickListener {

	final BDMapBaseActivity activity;
	BaseMapZoomInListener(BDMapBaseActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		float zoomLevel = activity.baiduMap.getMapStatus().zoom;
		if (zoomLevel < activity.baiduMap.getMaxZoomLevel()) {
			activity.baiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
		}
	}
	
}
