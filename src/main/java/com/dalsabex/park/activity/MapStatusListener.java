/*
 * Keeps the zoom-in and zoom-out buttons in step with the map's zoom. Only ongoing status changes
 * are handled; start and finish events are ignored.
 */
package com.dalsabex.park.activity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

/**
 * Handle zoom in/out button enable status
 */
class MapStatusListener implements BaiduMap.OnMapStatusChangeListener
{
    final BDMapBaseActivity activity;
    
    MapStatusListener(BDMapBaseActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onMapStatusChangeStart(MapStatus arg0)
    {
        
    }
    
    @Override
    public void onMapStatusChangeFinish(MapStatus arg0)
    {
        
    }
    
    @Override
    public void onMapStatusChange(MapStatus ms)
    {
        // At the maximum only zoom-in is disabled, and at the minimum only zoom-out. The other
        // button keeps its state, and both are re-enabled once zoom is strictly between the
        // limits.
        if (ms.zoom >= activity.baiduMap.getMaxZoomLevel())
        {
            activity.zoomInButton.setEnabled(false);
        }
        else if (ms.zoom <= activity.baiduMap.getMinZoomLevel())
        {
            activity.zoomOutButton.setEnabled(false);
        }
        else
        {
            activity.zoomInButton.setEnabled(true);
            activity.zoomOutButton.setEnabled(true);
        }
        
    }
}
