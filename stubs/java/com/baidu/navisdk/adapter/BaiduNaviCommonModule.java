// Stand-in for the Baidu navigation SDK's BaiduNaviCommonModule: the guidance screen as a plain view.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

public class BaiduNaviCommonModule {

	private final Activity activity;
	private final BNRouteGuideManager.OnNavigationListener listener;
	private View view;

	BaiduNaviCommonModule(Activity activity, BNRouteGuideManager.OnNavigationListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void onCreate() {
		view = BNRouteGuideManager.guideView(activity);
	}

	public View getView() {
		return view;
	}

	/**
	 * These lifecycle calls and onConfigurationChanged do nothing here, while the SDK's module
	 * expects them forwarded from the hosting activity.
	 */
	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onBackPressed(boolean fromUser) {
		BNRouteGuideManager.endGuide(activity, listener);
	}

	public void onConfigurationChanged(Configuration config) {
	}

	/**
	 * Key events (type 1) are not taken: "module.ret" is false.
	 */
	public void setModuleParams(int type, Bundle params) {
		params.putBoolean("module.ret", false);
	}
}
