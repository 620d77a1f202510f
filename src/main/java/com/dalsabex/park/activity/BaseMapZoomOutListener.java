/*
 * Click handler that zooms the activity's baidu map out by one step, but only while the current
 * zoom level is above the map's minimum level.
 */
package com.dalsabex.park.activity;

import android.view.View;

import com.baidu.mapapi.map.MapStatusUpdateFactory;

class BaseMapZoomOutListener implements View.OnClickListener {

	final BDMapBaseActivity activity;
	BaseMapZoomOutListener(BDMapBaseActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		float zoomLevel = activity.baiduMap.getMapStatus().zoom;
		if (zoomLevel > activity.baiduMap.getMinZoomLevel()) {
			activity.baiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
		}
	}
	
}
