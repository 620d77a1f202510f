package com.dalsabex.park.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dalsabex.park.http.entity.CheckVersion;
import com.dalsabex.park.util.AppUtil;
import com.dalsabex.park.util.LogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 
 * Handle check version response
 * 
 */
class CheckVersionResponseHandler extends AsyncHttpResponseHandler
{
    final BootActivity activity;
    
    CheckVersionResponseHandler(BootActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
    {
        try
        {
            activity.checkVersionResult = CheckVersion.converInfo(new String(responseBody));
            // The update prompt appears only for status 200, a non-null version and a versionCode
            // strictly above the installed one; for example, 12 over 11.
            if ("200".equals(activity.checkVersionResult.status) && activity.checkVersionResult.version != null
                    && Integer.valueOf(activity.checkVersionResult.version.versionCode) > AppUtil.getVersionCode(activity))
            {
                activity.hideLoadingDialog();
                Intent intent = new Intent(activity, UpdatePromptActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("new_version", activity.checkVersionResult.version);
                intent.putExtras(bundle);
                // Request code 256 identifies the prompt's result in the activity.
                activity.startActivityForResult(intent, 256);
            }
            else
            {
                activity.skipUpdate();
            }
        }
        catch (Exception e)
        {
            // Parse errors, including a non-numeric versionCode, skip the update just like a
            // failed request.
            BootActivity.LOG.fatal(LogUtil.stackTraceToString(e));
            activity.skipUpdate();
        }
    }
    
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
    {
        BootActivity.LOG.debug("Http request fail, statusCode : " + statusCode + ", throwable : " + error.toString());
        activity.skipUpdate();
    }
}
