/*
 * Route plan callback for RouteDetailActivity. It shows a toast when planning fails. When the SDK
 * is ready to navigate, it opens BNavigatorActivity with the end node from construction under the
 * routePlanNode extra.
 */
package com.dalsabex.park.activity;

import android.content.Intent;
import android.widget.Toast;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.dalsabex.uparking.R;

class RouteDetailRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

	final RouteDetailActivity activity;
	final BNRoutePlanNode endNode;
	
	RouteDetailRoutePlanListener(RouteDetailActivity activity, BNRoutePlanNode endNode) {
		this.activity = activity;
		this.endNode = endNode;
	}
	
	@Override
	public void onRoutePlanFailed() {
		Toast.makeText(activity, R.string.navi_route_plan_fail, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onJumpToNavigator() {
		Intent intent = new Intent(activity, BNavigatorActivity.class);
		intent.putExtra("routePlanNode", endNode);
		activity.startActivity(intent);
	}
	
}
