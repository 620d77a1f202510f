// Stand-in for the Baidu navigation SDK's NaviModuleFactory: hands out guidance modules.
package com.baidu.navisdk.adapter;

import android.app.Activity;

public class NaviModuleFactory {

	private static final NaviModuleFactory INSTANCE = new NaviModuleFactory();

	public static NaviModuleFactory getNaviModuleManager() {
		return INSTANCE;
	}

	public BaiduNaviCommonModule getNaviCommonModule(int type, Activity activity, int flags,
			BNRouteGuideManager.OnNavigationListener listener) {
		return new BaiduNaviCommonModule(activity, listener);
	}
}
