/*
 * Keeps the route plan map's zoom buttons in step with the zoom level while the map changes.
 */
package com.dalsabex.park.activity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

class RoutePlanMapStatusListener implements BaiduMap.OnMapStatusChangeListener {

	final RoutePlanActivity activity;
	
	RoutePlanMapStatusListener(RoutePlanActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onMapStatusChange(MapStatus mapStatus) {
		// At the maximum level only zoom in is disabled, and at the minimum level only zoom out is
		// disabled. Both buttons are enabled again only once the zoom is strictly between the
		// limits.
		if (mapStatus.zoom >= activity.baiduMap.getMaxZoomLevel()) {
			activity.zoomInButton.setEnabled(false);
		} else if (mapStatus.zoom <= activity.baiduMap.getMinZoomLevel()) {
			activity.zoomOutButton.setEnabled(false);
		} else {
			activity.zoomInButton.setEnabled(true);
			activity.zoomOutButton.setEnabled(true);
		}
	}
	
	@Override
	public void onMapStatusChangeFinish(MapStatus arg0) {
		
	}

	@Override
	public void onMapStatusChangeStart(MapStatus arg0) {
		
	}
	
}
