/*
 * Passes each long press on the map, with its coordinate, straight to the activity's
 * onMapLongClick handler and adds no logic of its own.
 */
package com.dalsabex.park.activity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;

/**
 * Baidu Map long click callback
 */
class MapLongClickListener implements BaiduMap.OnMapLongClickListener
{
    final BDMapBaseActivity activity;
    
    MapLongClickListener(BDMapBaseActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onMapLongClick(LatLng point)
    {
        activity.onMapLongClick(point);
    }
}
