/*
 * Hands each marker tap to the activity's onMarkerClick and returns its answer, so the activity
 * decides whether the tap is consumed.
 */
package com.dalsabex.park.activity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

/**
 * Baidu Map marker click callback
 */
class MarkerClickListener implements BaiduMap.OnMarkerClickListener
{
    final BDMapBaseActivity activity;
    
    MarkerClickListener(BDMapBaseActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public boolean onMarkerClick(Marker marker)
    {
        return activity.onMarkerClick(marker);
    }
}
