/*
 * Zoom-out button handler for DisplayLocationActivity: it reads the current zoom from the
 * activity's baiduMap and applies one SDK zoom-out step, guarded by the minimum level.
 */
package com.dalsabex.park.activity;

import android.view.View;

import com.baidu.mapapi.map.MapStatusUpdateFactory;

class DisplayLocationZoomOutListener implements View.OnClickListener
{
    final DisplayLocationActivity activity;
    
    DisplayLocationZoomOutListener(DisplayLocationActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v)
    {
        // The zoom is read on each click, so pinch zooms done between clicks are taken into
        // account.
        float zoomLevel = activity.baiduMap.getMapStatus().zoom;
        // Zooms out one step only above the minimum; at the minimum a click does nothing.
        if (zoomLevel > activity.baiduMap.getMinZoomLevel())
        {
            activity.baiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
        }
    }
}
