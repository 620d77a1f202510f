/*
 * Runs navigation guidance actions on the looper it is given, choosing the action by the message's
 * what code.
 */
package com.dalsabex.park.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.navisdk.adapter.BNRouteGuideManager;
import com.baidu.navisdk.adapter.BNRoutePlanNode;

/**
 * Navigation handler
 */
class NavigationHandler extends Handler
{
    final BNavigatorActivity activity;
    
    NavigationHandler(BNavigatorActivity activity, Looper looper)
    {
        super(looper);
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        // Code 1 adds the activity's customized layer, code 2 hides it, and code 3 replaces the
        // route's end node; other codes are ignored.
        if (msg.what == 1)
        {
            activity.addCustomizedLayer();
        }
        else if (msg.what == 2)
        {
            BNRouteGuideManager.getInstance().showCustomizedLayer(false);
        }
        else if (msg.what == 3)
        {
            // The new end node is a fixed point in GCJ02 coordinates, given longitude first.
            BNRoutePlanNode node = new BNRoutePlanNode(116.21142, 40.85087, "百度大厦11", null, BNRoutePlanNode.CoordinateType.GCJ02);
            BNRouteGuideManager.getInstance().resetEndNodeInNavi(node);
        }
    }
}
