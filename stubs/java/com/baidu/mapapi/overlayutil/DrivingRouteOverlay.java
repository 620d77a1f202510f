// Stand-in for the Baidu map SDK's DrivingRouteOverlay: puts a route's start and end markers on the map.
package com.baidu.mapapi.overlayutil;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

public abstract class DrivingRouteOverlay implements BaiduMap.OnMarkerClickListener {

	private final BaiduMap map;
	private final List<Marker> markers = new ArrayList<Marker>();
	private DrivingRouteLine route;

	public DrivingRouteOverlay(BaiduMap map) {
		this.map = map;
	}

	public abstract BitmapDescriptor getStartMarker();

	public abstract BitmapDescriptor getTerminalMarker();

	public void setData(DrivingRouteLine route) {
		this.route = route;
	}

	public void addToMap() {
		if (route != null) {
			markers.add(map.addOverlay(new MarkerOptions().icon(getStartMarker()).position(route.getStarting())));
			markers.add(map.addOverlay(new MarkerOptions().icon(getTerminalMarker()).position(route.getTerminal())));
		}
	}

	/**
	 * Centres the map on the route at a zoom where its span is about 400 dp wide.
	 */
	public void zoomToSpan() {
		if (route == null) {
			return;
		}
		LatLng a = route.getStarting(), b = route.getTerminal();
		double span = Math.max(Math.abs(a.longitude - b.longitude), Math.abs(a.latitude - b.latitude));
		LatLng centre = new LatLng((a.latitude + b.latitude) / 2, (a.longitude + b.longitude) / 2);
		// Unlike the SDK, which fits every point of the drawn route, only the two ends count here.
		// One 256-unit tile spans 360/2^z degrees, so a span of 0.01° gives log2(56250), about
		// 15.8. Equal ends take the maximum zoom.
		float zoom = span > 0 ? (float) (Math.log(400 * 360 / (256 * span)) / Math.log(2)) : map.getMaxZoomLevel();
		map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(centre, zoom));
	}

	/**
	 * Taps on the route's own markers are taken.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return markers.contains(marker);
	}
}
