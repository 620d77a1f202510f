// Stand-in for the Baidu map SDK's MapView: a plain view with no map drawn; a tap on it is a tap on the map's centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {

	private static final int LAND_COLOR = 0xFFEDEAE2;

	private final BaiduMap map = new BaiduMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(LAND_COLOR);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void showZoomControls(boolean show) {
	}

	public void setLogoPosition(LogoPosition position) {
	}

	/**
	 * The map has "loaded" once the view is on screen.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(new Runnable() {
			@Override
			public void run() {
				map.loaded();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every finger lift, drags included, clicks the map's centre; the SDK reports the tapped
		// point instead.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			map.clickMap(map.getMapStatus().target, false);
		}
		return true;
	}
}
