/*
 * Adapts the Baidu cloud-search callback to BDMapBaseActivity. Each search result goes to
 * onCloudSearchResult, and any failure becomes a null argument with the error code logged. The
 * detail and reverse-geocode callbacks do nothing.
 */
package com.dalsabex.park.activity;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;

/**
 * Cloud search listener
 */
class BaseMapCloudSearchListener implements CloudListener
{
    final BDMapBaseActivity activity;
    
    BaseMapCloudSearchListener(BDMapBaseActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onGetSearchResult(CloudSearchResult result, int error)
    {
        // A null result or any non-zero status counts as failure, and the activity then receives
        // null and must handle it.
        if (result == null || result.status != 0)
        {
            // Only the error argument is logged, not result.status, so a non-zero status that
            // arrives with error 0 logs as code 0.
            BDMapBaseActivity.LOG.error("Get search result null! ErrorCode : " + error);
            activity.onCloudSearchResult(null);
        }
        else
        {
            activity.onCloudSearchResult(result);
        }
    }
    
    /**
     * Detail and reverse-geocode results are ignored.
     */
    @Override
    public void onGetDetailSearchResult(DetailSearchResult result, int error)
    {
        
    }
    
    @Override
    public void onGetCloudRgcResult(CloudRgcResult result, int error)
    {
    }
}
