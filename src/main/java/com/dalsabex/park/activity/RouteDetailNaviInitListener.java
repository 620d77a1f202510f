/*
 * Navigation engine init callback for RouteDetailActivity. It records the key check result, and
 * once the engine is ready it applies the navigation settings and starts navigation over the route
 * list given at construction.
 */
package com.dalsabex.park.activity;

import android.widget.Toast;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;

import java.util.List;

class RouteDetailNaviInitListener implements BaiduNaviManager.NaviInitListener {

	final RouteDetailActivity activity;
	final List<BNRoutePlanNode> routeList;
	RouteDetailNaviInitListener(RouteDetailActivity activity, List<BNRoutePlanNode> list) {
		this.activity = activity;
		this.routeList = list;
	}
	
	@Override
	public void onAuthResult(int status, String msg) {
		// A status of 0 only stores the success text. Any other status stores the message and
		// posts a toast to the UI thread.
		if (0 == status) {
			activity.authResultText = "key校验成功!";
		} else {
			activity.authResultText = "key校验失败, " + msg;
			activity.runOnUiThread(new RouteDetailAuthToast(this));
		}
	}

	@Override
	public void initSuccess() {
		// Settings are applied before navigation starts.
		activity.initNaviSettings();
		activity.startNavigation(routeList);
	}

	@Override
	public void initStart() {
		
	}

	@Override
	public void initFailed() {
		Toast.makeText(activity, "百度导航引擎初始化失败", Toast.LENGTH_SHORT).show();
	}
	
}
