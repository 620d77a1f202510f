/*
 * Handles the server reply to the dealer-payments request started by
 * PaymentHelper.fetchDealerPayments and drives the next step of the payment. Status 200 decrypts
 * the account parameters, turns them into the map the current Payment expects and starts payment.
 * 206 logs in again through LoginManager, passing the request tag on, and 207 shows a toast. Any
 * other status and any HTTP failure are reported through PaymentHelper.showError.
 */
package com.dalsabex.park.payment;

import android.text.TextUtils;
import android.widget.Toast;

import com.dalsabex.park.http.HPAsyncHttpResponseCommonHandler;
import com.dalsabex.park.http.entity.DealerPaymentParam;
import com.dalsabex.park.http.entity.GetDealerPaymentsResult;
import com.dalsabex.park.manager.LoginManager;
import com.dalsabex.uparking.R;

import java.util.Map;

import org.apache.http.Header;

class DealerPaymentHandler extends HPAsyncHttpResponseCommonHandler {
    final PaymentHelper paymentHelper;

    DealerPaymentHandler(PaymentHelper paymentHelper, Object data) {
        super(data);
        this.paymentHelper = paymentHelper;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody, Object tag) {
        String json = new String(responseBody);
        GetDealerPaymentsResult result = GetDealerPaymentsResult.converInfo(json);

        if (TextUtils.equals("200", result.status)) {
            DealerPaymentParam paymentParams = paymentHelper.decryptPaymentParam(
                    result.getPayments());

            Map<String, String> accountParams = paymentHelper.buildAliPayParams(paymentParams);
            // An empty map means the parameters were missing or the payment is not an
            // AlipayPayment, since buildAliPayParams fills keys only in that case.
            if (accountParams.isEmpty()) {
                PaymentHelper.LOGGER.error("dealer payment param is null");
                paymentHelper.showError(paymentHelper.activity.getResources().getString(R.string.pay_fail_for_param_lack));
            }
            else {
                paymentHelper.payment.setAccountParams(accountParams);
                paymentHelper.pay();
            }
        }
        else if (TextUtils.equals("206", result.status)) {
            LoginManager loginManager = new LoginManager(paymentHelper.activity, paymentHelper.app);
            LoginManager.LoginCallback callback = new DealerPaymentReloginCallback(this);
            // The tag is passed unchanged to relogin along with a callback that wraps this
            // handler.
            loginManager.relogin(callback, tag);
        }
        else if (TextUtils.equals("207", result.status)) {
            Toast.makeText(paymentHelper.activity, R.string.parking_lot_has_been_removed, Toast.LENGTH_SHORT).show();
        }
        else {
            PaymentHelper.LOGGER.error(result.description);
            paymentHelper.showError(result.description);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable, Object tag) {
        // Any transport failure is shown as the generic network error text, whatever the status
        // code.
        PaymentHelper.LOGGER.debug("Http request fail, statusCode : " + statusCode + ", throwable : " + throwable.toString());
        paymentHelper.showError(paymentHelper.activity.getResources().getString(R.string.network_error));
    }
}
