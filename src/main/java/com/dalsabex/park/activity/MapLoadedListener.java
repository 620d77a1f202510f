/*
 * Once the map has loaded, reserves 100 pixels of padding at its top and zooms to three levels
 * below the map's maximum.
 */
package com.dalsabex.park.activity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;

/**
 * Baidu Map on loaded callback
 */
class MapLoadedListener implements BaiduMap.OnMapLoadedCallback
{
    final BDMapBaseActivity activity;
    
    MapLoadedListener(BDMapBaseActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onMapLoaded()
    {
        activity.baiduMap.setPadding(0, 100, 0, 0);
        // Example: with a maximum zoom of 21, the map opens at level 18.
        activity.baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(activity.baiduMap.getMaxZoomLevel() - 3f));
    }
}
