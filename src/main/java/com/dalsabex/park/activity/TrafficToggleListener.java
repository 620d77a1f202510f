/*
 * Flips the map's traffic layer on each click and swaps the clicked view's icon to match, so the
 * clicked view must be an ImageView.
 */
package com.dalsabex.park.activity;

import android.view.View;
import android.widget.ImageView;

import com.dalsabex.uparking.R;

/**
 * Toggles the traffic layer and its button icon
 */
class TrafficToggleListener implements View.OnClickListener
{
    final BDMapBaseActivity activity;
    
    TrafficToggleListener(BDMapBaseActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v)
    {
        // The map's current state decides the direction, not a stored flag, so the icon always
        // follows the layer.
        if (activity.baiduMap.isTrafficEnabled())
        {
            activity.baiduMap.setTrafficEnabled(false);
            ((ImageView) v).setImageResource(R.drawable.traffic_disable);
        }
        else
        {
            activity.baiduMap.setTrafficEnabled(true);
            ((ImageView) v).setImageResource(R.drawable.traffic_enable);
        }
    }
}
