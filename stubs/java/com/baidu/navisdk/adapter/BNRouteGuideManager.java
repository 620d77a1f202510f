// Stand-in for the Baidu navigation SDK's BNRouteGuideManager: gives the guidance screen a plain view; back ends the guidance.
package com.baidu.navisdk.adapter;

import java.util.List;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class BNRouteGuideManager {

	public interface OnNavigationListener {
		void onNaviGuideEnd();

		void notifyOtherAction(int actionType, int arg1, int arg2, Object obj);
	}

	/** A mark on the guidance map; the stand-in draws none. */
	public static class CustomizedLayerItem {
		public CustomizedLayerItem(double longitude, double latitude, BNRoutePlanNode.CoordinateType coordinateType,
				Drawable icon, int alignType) {
		}
	}

	private static final BNRouteGuideManager INSTANCE = new BNRouteGuideManager();

	private Activity activity;
	private OnNavigationListener listener;

	public static BNRouteGuideManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns a centred text view instead of the SDK's guidance map, and starts no guidance.
	 */
	public View onCreate(Activity activity, OnNavigationListener listener) {
		this.activity = activity;
		this.listener = listener;
		return guideView(activity);
	}

	static View guideView(Activity activity) {
		TextView view = new TextView(activity);
		view.setText("导航中");
		view.setGravity(Gravity.CENTER);
		view.setTextSize(24);
		return view;
	}

	/**
	 * Back ends the guidance; the screen's listener decides what follows.
	 */
	static void endGuide(Activity activity, OnNavigationListener listener) {
		if (listener != null) {
			listener.onNaviGuideEnd();
		}
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
		activity = null;
		listener = null;
	}

	public void onBackPressed(boolean fromUser) {
		endGuide(activity, listener);
	}

	public void onConfigurationChanged(Configuration config) {
	}

	public void setCustomizedLayerItems(List<CustomizedLayerItem> items) {
	}

	public void showCustomizedLayer(boolean show) {
	}

	public void resetEndNodeInNavi(BNRoutePlanNode node) {
	}
}
