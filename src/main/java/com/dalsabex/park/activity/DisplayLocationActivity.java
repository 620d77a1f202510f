/*
 * Reads a lot's coordinates, free-space count and enclosed flag from the launching intent, draws
 * one marker for it, and centres the map on it at zoom 17. The zoom buttons and the status
 * listener are separate classes that reach into the package-visible baiduMap field assigned here.
 * The map view's resume, pause and destroy calls are forwarded from the activity's own lifecycle.
 */
package com.dalsabex.park.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageButton;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.dalsabex.park.util.BitmapHelper;
import com.dalsabex.park.util.DensityUtil;
import com.dalsabex.uparking.R;

/**
 * Shows one parking lot on the map: a selected-style marker with its free spaces, centred, with
 * zoom buttons that follow the zoom limits.
 */
public class DisplayLocationActivity extends Activity {

	MapView mapView;

	BaiduMap baiduMap;

	ImageButton zoomInButton;

	ImageButton zoomOutButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_location);
		getActionBar().setTitle(R.string.display_location_title);
		Intent intent = getIntent();
		// Missing extras default to 0, so an intent without coordinates puts the marker at
		// latitude 0, longitude 0.
		LatLng point = new LatLng(intent.getDoubleExtra("latitude", 0), intent.getDoubleExtra("longitude", 0));
		// -1 free spaces marks a lot that reports no count, drawn like an offline lot on the main map.
		int leftCount = intent.getIntExtra("left_space_num", -1);
		// For any other count, the number is drawn in white at 17sp over the enclosed or open
		// selected marker; for example, leftCount 5 on an enclosed lot draws "5" on
		// marker_enclosed_selected.
		BitmapDescriptor icon = -1 == leftCount
				? BitmapDescriptorFactory.fromResource(R.drawable.marker_selected_offlline_icon)
				: BitmapDescriptorFactory.fromBitmap(BitmapHelper.drawText(this,
						intent.getBooleanExtra("is_enclosed", false) ? R.drawable.marker_enclosed_selected
								: R.drawable.marker_open_selected, 1, String.valueOf(leftCount), Color.WHITE,
						DensityUtil.spToPx(this, 17)));

		zoomInButton = (ImageButton) findViewById(R.id.zoomIn);
		zoomOutButton = (ImageButton) findViewById(R.id.zoomOut);
		zoomInButton.setOnClickListener(new DisplayLocationZoomInListener(this));
		zoomOutButton.setOnClickListener(new DisplayLocationZoomOutListener(this));

		mapView = (MapView) findViewById(R.id.map);
		// The SDK's own zoom controls are hidden, and the two ImageButtons take their place.
		mapView.showZoomControls(false);
		baiduMap = mapView.getMap();
		// The same zoom floor as the main map: five levels above the SDK minimum.
		baiduMap.setMaxAndMinZoomLevel(baiduMap.getMaxZoomLevel(), baiduMap.getMinZoomLevel() + 5);
		baiduMap.setOnMapStatusChangeListener(new DisplayLocationMapStatusListener(this));
		baiduMap.addOverlay(new MarkerOptions().icon(icon).position(point));
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, 17));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
