// Stand-in for the Baidu map SDK's Marker: keeps the very icon and extra info objects it is given.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker {

	private final BaiduMap map;
	private BitmapDescriptor icon;
	private final LatLng position;
	private final Bundle extraInfo;
	private String title;
	private boolean visible = true;

	Marker(BaiduMap map, MarkerOptions options) {
		this.map = map;
		this.icon = options.icon;
		this.position = options.position;
		this.extraInfo = options.extraInfo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public LatLng getPosition() {
		return position;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void remove() {
		map.markers.remove(this);
	}

	/**
	 * Moves this marker to the top of the overlays.
	 */
	public void setToTop() {
		if (map.markers.remove(this)) {
			map.markers.add(this);
		}
	}
}
