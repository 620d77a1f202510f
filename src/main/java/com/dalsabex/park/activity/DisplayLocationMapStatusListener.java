/*
 * Keeps the zoom buttons of DisplayLocationActivity in step with the map's zoom level. The level
 * is checked on every status change, while the start and finish events do nothing.
 */
package com.dalsabex.park.activity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

/**
 * 地图状态变化监听，根据地图的当前的缩放级别启用/禁用放大缩小按钮
 */
class DisplayLocationMapStatusListener implements BaiduMap.OnMapStatusChangeListener {

	final DisplayLocationActivity displayLocationActivity;
	
	DisplayLocationMapStatusListener(DisplayLocationActivity displayLocationActivity) {
		this.displayLocationActivity = displayLocationActivity;
	}
	
	@Override
	public void onMapStatusChangeStart(MapStatus mapStatus) {
	
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus mapStatus) {
	
	}

	@Override
	public void onMapStatusChange(MapStatus mapStatus) {
		// At or above the maximum only zoom-in is disabled, and at or below the minimum only
		// zoom-out is disabled. In those cases the other button keeps its current state. Both
		// buttons are re-enabled only when the zoom lies strictly between the limits.
		if (mapStatus.zoom >= displayLocationActivity.baiduMap.getMaxZoomLevel()) {
			displayLocationActivity.zoomInButton.setEnabled(false);
		} else if (mapStatus.zoom <= displayLocationActivity.baiduMap.getMinZoomLevel()) {
			displayLocationActivity.zoomOutButton.setEnabled(false);
		} else {
			displayLocationActivity.zoomInButton.setEnabled(true);
			displayLocationActivity.zoomOutButton.setEnabled(true);
		}
	}

}
