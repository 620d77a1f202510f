/*
 * Decides the last boot step from the version-check reply. A newer server version starts the
 * upgrade service and opens the update prompt; every other outcome goes to home, including a parse
 * error or an HTTP failure. The parsed reply is stored on the activity's checkVersion field before
 * it is tested.
 */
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
            activity.checkVersion = CheckVersion.converInfo(new String(responseBody));
            // Integer.valueOf throws on a non-numeric versionCode, which lands in the catch and
            // goes home. Example: server code 12 against installed 11 shows the prompt, while 11
            // against 11 goes home.
            if ("200".equals(activity.checkVersion.status) && activity.checkVersion.version != null
                    && Integer.valueOf(activity.checkVersion.version.versionCode) > AppUtil.getVersionCode(activity))
            {
                activity.startUpgradeService();
                Intent intent = new Intent(activity, UpdatePromptActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("new_version", activity.checkVersion.version);
                intent.putExtras(bundle);
                // The prompt's result returns to the activity under request code 256.
                activity.startActivityForResult(intent, 256);
            }
            else
            {
                activity.navigateToHome();
            }
        }
        catch (Exception e)
        {
            BootActivity.logger.fatal(LogUtil.stackTraceToString(e));
            activity.navigateToHome();
        }
    }
    
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
    {
        BootActivity.logger.debug("Http request fail, statusCode : " + statusCode + ", throwable : " + error.toString());
        activity.navigateToHome();
    }
}
