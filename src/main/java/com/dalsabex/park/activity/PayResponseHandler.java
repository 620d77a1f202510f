/*
 * Handles the pay request's reply by parsing the body as PaySuccess. A 206 status triggers a
 * re-login that resumes through PayLoginCallback, and any other non-200 status calls
 * notifyPaySuccess directly with the extra's two items. A 200 status does nothing here, and a
 * transport failure only logs and shows a network-error toast.
 */
package com.dalsabex.park.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.dalsabex.park.http.HPAsyncHttpResponseCommonHandler;
import com.dalsabex.park.http.entity.PaySuccess;
import com.dalsabex.park.manager.LoginManager;
import com.dalsabex.uparking.GlobalApplication;

import org.apache.http.Header;

/**
 * Pay response handler
 */
class PayResponseHandler extends HPAsyncHttpResponseCommonHandler
{
    final BillDetailActivity activity;
    
    /**
     * extra must be a String array whose second item parses as an int; both items are handed to
     * notifyPaySuccess.
     */
    PayResponseHandler(BillDetailActivity activity, Object extra)
    {
        super(extra);
        this.activity = activity;
    }
    
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody, Object extra)
    {
        PaySuccess result = PaySuccess.converInfo(new String(responseBody));
        
        if (!TextUtils.equals("200", result.status))
        {
            if (TextUtils.equals("206", result.status))
            {
                LoginManager loginManager = new LoginManager(activity, ((GlobalApplication) activity.getApplication()));
                // The same extra is passed along, so that PayLoginCallback can read the identical
                // String array once the new login succeeds.
                loginManager.relogin(new PayLoginCallback(this), extra);
            }
            else
            {
                String[] info = (String[]) extra;
                activity.notifyPaySuccess(info[0], Integer.valueOf(info[1]));
            }
        }
    }
    
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error, Object extra)
    {
        BillDetailActivity.logger.debug("Http request fail, statusCode : " + statusCode + ", throwable : " + error.toString());
        Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
    }
}
