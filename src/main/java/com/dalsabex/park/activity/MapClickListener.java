/*
 * Forwards plain map taps to the activity's onMapClick; taps on map POIs are not handled here.
 */
package com.dalsabex.park.activity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

/**
 * Baidu Map click callback
 */
class MapClickListener implements BaiduMap.OnMapClickListener
{
    final BDMapBaseActivity activity;
    
    MapClickListener(BDMapBaseActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public boolean onMapPoiClick(MapPoi poi)
    {
        // Returning false leaves POI taps unconsumed by this listener.
        return false;
    }
    
    @Override
    public void onMapClick(LatLng point)
    {
        activity.onMapClick(point);
    }
}
