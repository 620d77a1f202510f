/*
 * Navigation engine init callback for RoutePlanActivity. It records the key check result in
 * authResultText and shows a toast only on failure. Once the engine is ready, it applies the
 * navigation settings and starts the navigator with the route list given at construction.
 */
package com.dalsabex.park.activity;

import android.widget.Toast;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;

import java.util.List;

/**
 * key验证认证回调函数，可查看更多错误信息
 * 
 */
class RoutePlanNaviInitListener implements BaiduNaviManager.NaviInitListener {

	final RoutePlanActivity activity;
	final List<BNRoutePlanNode> routeList;
	
	RoutePlanNaviInitListener(RoutePlanActivity activity, List<BNRoutePlanNode> list) {
		this.activity = activity;
		this.routeList = list;
	}
	
	@Override
	public void onAuthResult(int status, String msg) {
		// Status 0 means the key was accepted. The result text goes into authResultText so the toast
		// can read it.
		if (0 == status) {
			activity.authResultText = "key校验成功!";
		} else {
			activity.authResultText = "key校验失败, " + msg;
			// The toast reads authResultText when it runs, so the text has to be set first, as the
			// line above does.
			activity.runOnUiThread(new RoutePlanAuthToast(this));
		}
	}

	@Override
	public void initSuccess() {
		// Settings are applied before the navigator starts.
		activity.initNaviSettings();
		activity.startNavigator(routeList);
	}

	@Override
	public void initStart() {
		
	}

	@Override
	public void initFailed() {
		// A failed init only shows a toast, and no navigation starts.
		Toast.makeText(activity, "百度导航引擎初始化失败", Toast.LENGTH_SHORT).show();
	}
	
}
