/*
 * Completes a payment after a forced re-login. On success, extra is read as a String array whose
 * first item and int-parsed second item go to notifyPaySuccess.
 */
package com.dalsabex.park.activity;

import com.dalsabex.park.manager.LoginManager;

/**
 * Re-login callback for payment
 */
class PayLoginCallback implements LoginManager.LoginCallback
{
    final PayResponseHandler payHandler;
    
    PayLoginCallback(PayResponseHandler payHandler)
    {
        this.payHandler = payHandler;
    }
    
    @Override
    public void back(boolean result, String sessionID, String status, String errorMessage, Object extra)
    {
        if (result)
        {
            String[] info = (String[]) extra;
            payHandler.activity.notifyPaySuccess(info[0], Integer.valueOf(info[1]));
        }
        else
        {
            // A null message is logged as a generic network-failure text.
            BillDetailActivity.logger.error(errorMessage == null ? "登录失败，网络异常" : errorMessage);
        }
    }
}
