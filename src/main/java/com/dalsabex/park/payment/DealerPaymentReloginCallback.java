/*
 * Handles the outcome of a new login made for a dealer payment. On success it asks the shared
 * PaymentHelper for the dealer's payments again, using the first string of the callback's obj. On
 * failure it logs errorMsg, or a fixed message when that is null, and shows the network-error
 * text.
 */
package com.dalsabex.park.payment;

import com.dalsabex.park.manager.LoginManager;
import com.dalsabex.uparking.R;

class DealerPaymentReloginCallback implements LoginManager.LoginCallback {
    final DealerPaymentHandler handler;

    DealerPaymentReloginCallback(DealerPaymentHandler handler) {
        this.handler = handler;
    }

    @Override
    public void back(boolean isSuccess, String sessionID, String status, String errorMsg, Object obj) {
        if (isSuccess) {
            // On success obj must be a String[] with at least one element, or the cast or the
            // index throws.
            handler.paymentHelper.fetchDealerPayments(((String[]) obj)[0]);
            return;
        }

        PaymentHelper.LOGGER.error(null == errorMsg ? "登录失败，网络异常" : errorMsg);
        handler.paymentHelper.showError(handler.paymentHelper.activity.getResources().getString(R.string.network_error));
    }
}
