// Stand-in for the Baidu map SDK's BaiduMap: keeps what the app gives it and reports changes, taps and load to its listeners.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.cloud.ParkingTable;
import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	/** Overlays, bottom to top. */
	final List<Marker> markers = new ArrayList<Marker>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MapStatus status;
	private float maxZoom = 21f, minZoom = 3f;
	private MyLocationData locationData;
	private boolean trafficEnabled, loaded;
	private OnMapStatusChangeListener statusListener;
	private OnMapLoadedCallback loadedCallback;
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;
	private OnMapLongClickListener mapLongClickListener;

	BaiduMap() {
		ParkingTable.Center centre = ParkingTable.get().cityCenter;
		status = new MapStatus(new LatLng(centre.latitude, centre.longitude), 12f);
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public float getMaxZoomLevel() {
		return maxZoom;
	}

	public float getMinZoomLevel() {
		return minZoom;
	}

	public void setMaxAndMinZoomLevel(float max, float min) {
		maxZoom = max;
		minZoom = min;
		status = new MapStatus(status.target, Math.max(min, Math.min(max, status.zoom)));
	}

	/**
	 * Applies the change at once; the listener hears of it on the main thread.
	 */
	public void setMapStatus(MapStatusUpdate update) {
		final MapStatus changed = update.applyTo(status, minZoom, maxZoom);
		status = changed;
		handler.post(new Runnable() {
			@Override
			public void run() {
				OnMapStatusChangeListener l = statusListener;
				if (l != null) {
					l.onMapStatusChangeStart(changed);
					l.onMapStatusChange(changed);
					l.onMapStatusChangeFinish(changed);
				}
			}
		});
	}

	public void animateMapStatus(MapStatusUpdate update) {
		// The status jumps at once, unlike the Baidu SDK, which animates the move over time.
		setMapStatus(update);
	}

	/**
	 * Padding is ignored here; the Baidu SDK insets the map's visible area by it.
	 */
	public void setPadding(int left, int top, int right, int bottom) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationConfigeration(MyLocationConfiguration config) {
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	/**
	 * The last data set, or null before any.
	 */
	public MyLocationData getLocationData() {
		return locationData;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		loadedCallback = callback;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		mapLongClickListener = listener;
	}

	public boolean isTrafficEnabled() {
		return trafficEnabled;
	}

	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}

	public void hideInfoWindow() {
	}

	public void clear() {
		markers.clear();
	}

	public Marker addOverlay(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	/**
	 * Test hook: the markers on the map, bottom to top.
	 */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/**
	 * Test hook: a tap on the marker, as the marker listener hears it.
	 */
	public boolean clickMarker(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	/**
	 * Test hook: a tap (or a long press) on the map away from markers.
	 */
	public void clickMap(LatLng point, boolean longPress) {
		if (longPress && mapLongClickListener != null) {
			mapLongClickListener.onMapLongClick(point);
		} else if (!longPress && mapClickListener != null) {
			mapClickListener.onMapClick(point);
		}
	}

	/**
	 * Called once the view is attached: the map has "loaded".
	 */
	void loaded() {
		if (!loaded) {
			loaded = true;
			if (loadedCallback != null) {
				loadedCallback.onMapLoaded();
			}
		}
	}
}
