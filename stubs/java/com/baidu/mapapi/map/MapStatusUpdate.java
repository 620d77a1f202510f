// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of centre and/or zoom.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

	final LatLng target;
	final Float zoomTo;
	final float zoomBy;

	MapStatusUpdate(LatLng target, Float zoomTo, float zoomBy) {
		this.target = target;
		this.zoomTo = zoomTo;
		this.zoomBy = zoomBy;
	}

	MapStatus applyTo(MapStatus status, float min, float max) {
		float zoom = zoomTo != null ? zoomTo.floatValue() : status.zoom + zoomBy;
		return new MapStatus(target != null ? target : status.target, Math.max(min, Math.min(max, zoom)));
	}
}
