package com.dalsabex.park.activity;

import android.text.TextUtils;

import com.dalsabex.park.http.entity.GetAppConfig;
import com.dalsabex.park.util.LogUtil;
import com.dalsabex.park.util.PreferenceUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * Handle app config response
 */
class AppConfigResponseHandler extends AsyncHttpResponseHandler
{
    final BootActivity activity;
    
    AppConfigResponseHandler(BootActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
    {
        // Every path, including parse errors and HTTP failure, continues boot with either
        // searchParkingPoi or checkAppVersion.
        try
        {
            GetAppConfig result = GetAppConfig.converInfo(new String(responseBody));
            if (TextUtils.equals("200", result.status))
            {
                // Cache app config for app use
                activity.app.setAppConfigInfo(result.getAppConfig());
                
                // Returned parking version differs from the cached one, or no cached config yet
                if (!TextUtils.equals("", result.getAppConfig().getParkingVersion())
                        && !TextUtils.equals(result.getAppConfig().getParkingVersion(),
                            PreferenceUtils.getString(activity.getApplicationContext(), "PREF_PARKING_VERSION", ""))
                        || !activity.hasCachedData())
                {
                    // Because && binds before ||, an empty returned version skips the check only
                    // when a cached config exists.
                    activity.searchParkingPoi();
                }
                else
                {
                    activity.checkAppVersion();
                }
            }
            else
            {
                // A non-200 status skips the parking download and goes on to the version check.
                BootActivity.logger.error("Get app config info fail");
                activity.checkAppVersion();
            }
        }
        catch (Exception e)
        {
            BootActivity.logger.fatal(LogUtil.stackTraceToString(e));
            activity.checkAppVersion();
        }
    }
    
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
    {
        BootActivity.logger.debug("Http request fail, statusCode : " + statusCode + ", throwable : " + error.toString());
        activity.checkAppVersion();
    }
}
