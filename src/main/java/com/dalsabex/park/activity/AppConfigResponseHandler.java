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
        // checkVersion or enterApp.
        try
        {
            GetAppConfig result = GetAppConfig.converInfo(new String(responseBody));
            if (TextUtils.equals("200", result.status))
            {
                // Cache app config for app use
                activity.globalApp.setAppConfigInfo(result.getAppConfig());
                
                // Returned parking version differs from the cached one, or no cached config yet
                if (!TextUtils.equals("", result.getAppConfig().getParkingVersion())
                        && !TextUtils.equals(result.getAppConfig().getParkingVersion(),
                            PreferenceUtils.getString(activity.getApplicationContext(), "PREF_PARKING_VERSION", ""))
                        || !activity.hasCachedConfig())
                {
                    // Because && binds before ||, an empty returned version skips the check only
                    // when a cached config exists.
                    activity.checkVersion();
                }
                else
                {
                    activity.enterApp();
                }
            }
            else
            {
                // A non-200 status skips the version check and enters the app.
                BootActivity.LOG.error("Get app config info fail");
                activity.enterApp();
            }
        }
        catch (Exception e)
        {
            BootActivity.LOG.fatal(LogUtil.stackTraceToString(e));
            activity.enterApp();
        }
    }
    
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
    {
        BootActivity.LOG.debug("Http request fail, statusCode : " + statusCode + ", throwable : " + error.toString());
        activity.enterApp();
    }
}
