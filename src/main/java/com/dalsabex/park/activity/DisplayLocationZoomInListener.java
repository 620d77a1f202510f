/*
 * Zoom-in button handler for DisplayLocationActivity: it reads the current zoom from the
 * activity's baiduMap and applies one SDK zoom-in step, guarded by the maximum level.
 */
package com.dalsabex.park.activity;

import android.view.View;

import com.baidu.mapapi.map.MapStatusUpdateFactory;

class DisplayLocationZoomInListener implements View.OnClickListener
{
    final DisplayLocationActivity activity;
    
    DisplayLocationZoomInListener(DisplayLocationActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v)
    {
        // The zoom is read on each click, so pinch zooms done between clicks are taken into
        // account.
        float zoomLevel = activity.baiduMap.getMapStatus().zoom;
        // Zooms in one step only below the maximum; at the maximum a click does nothing.
        if (zoomLevel < activity.baiduMap.getMaxZoomLevel())
        {
            activity.baiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
        }
    }
}
