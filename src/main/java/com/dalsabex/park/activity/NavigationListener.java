/*
 * Closes the navigation activity when route guidance ends, and logs every other navigation action
 * with its arguments.
 */
package com.dalsabex.park.activity;

import com.baidu.navisdk.adapter.BNRouteGuideManager;

/**
 * Navigation callback
 */
class NavigationListener implements BNRouteGuideManager.OnNavigationListener
{
    final BNavigatorActivity activity;
    
    NavigationListener(BNavigatorActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onNaviGuideEnd()
    {
        // Finishing the activity is the only response to guidance ending.
        activity.finish();
    }
    
    @Override
    public void notifyOtherAction(int actionType, int arg1, int arg2, Object obj)
    {
        // Action type 0 gets an extra log line marking arrival at the destination.
        if (actionType == 0)
        {
            BNavigatorActivity.LOG.debug("notifyOtherAction actionType = " + actionType + ",导航到达目的地！");
        }
        
        BNavigatorActivity.LOG.debug("actionType:" + actionType + "arg1:" + arg1 + "arg2:" + arg2 + "obj:" + obj.toString());
    }
}
