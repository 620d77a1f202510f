/*
 * Turns each location fix into the map's my-location data and forwards the position to the
 * activity's onLocationChanged hook. The direction comes from the activity's heading field, not
 * from the fix.
 */
package com.dalsabex.park.activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

/**
 * On receive location callback
 */
class LocationListener implements BDLocationListener
{
    final BDMapBaseActivity activity;
    
    LocationListener(BDMapBaseActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onReceiveLocation(BDLocation location)
    {
        // Fixes that arrive with no location, or before the map view exists, are dropped so the
        // map is never touched.
        if (location == null || activity.mapView == null)
        {
            return;
        }
        
        MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(activity.heading)
                .latitude(location.getLatitude()).longitude(location.getLongitude()).build();
        
        activity.baiduMap.setMyLocationData(locData);
        activity.onLocationChanged(new LatLng(locData.latitude, locData.longitude));
    }
    
    @Override
    public void onConnectHotSpotMessage(String arg0, int arg1)
    {
    }
}
