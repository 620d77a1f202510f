/*
 * Coordinates a payment in stages: setPayment chooses the channel, and pay with order details
 * stores them in that Payment and asks the server for the dealer's payment accounts.
 * DealerPaymentHandler then decrypts those accounts, fills the account params and calls the
 * no-argument pay(), which runs PaymentRunnable on a new thread. All failures go through showError
 * as a Message on the Payment's handler, so showError needs a Payment to have been set.
 */
package com.dalsabex.park.payment;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import com.dalsabex.park.http.HPHttpClientUsage;
import com.dalsabex.park.http.entity.AliPaymentParam;
import com.dalsabex.park.http.entity.DealerPaymentParam;
import com.dalsabex.park.util.HexXorCipher;
import com.dalsabex.uparking.GlobalApplication;
import com.dalsabex.uparking.R;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class PaymentHelper {
    final static Logger LOGGER = Logger.getLogger(PaymentHelper.class);

    Activity activity;
    GlobalApplication app;
    Payment payment;

    public PaymentHelper(Activity activity) {
        this.activity = activity;
        app = (GlobalApplication)activity.getApplication();
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }

    public void pay(String dealerNo, String subject, String body, String orderNo, String cost, String notifyUrl) {
        if (null == payment) {
            LOGGER.error("Set payment before pay invoking.");
            showError(activity.getResources().getString(R.string.payment_not_set));
            return;
        }

        // These keys are the ones AlipayPayment.setOrderInfo reads; orderNo is stored as uniqueId.
        Map<String, String> orderParams = new HashMap<String, String>();
        orderParams.put("subject", subject);
        orderParams.put("body", body);
        orderParams.put("uniqueId", orderNo);
        orderParams.put("cost", cost);
        orderParams.put("notifyUrl", notifyUrl);
        payment.setOrderInfo(orderParams);

        fetchDealerPayments(dealerNo);
    }

    void fetchDealerPayments(String dealerNo) {
        // dealerNo is wrapped in a one-element String array and handed to DealerPaymentHandler as
        // its data object.
        HPHttpClientUsage.getDealerPayments(
                app.getServerInfo(),
                dealerNo,
                app.getToken(),
                new DealerPaymentHandler(this, new String[]{dealerNo}));
    }

    void showError(String text) {
        Message msg = new Message();
        msg.what = 100;
        // arg1 -2 with the text in obj matches what AlipayPayment.pay sends when signing fails, so
        // the receiver handles both alike.
        msg.arg1 = -2;
        msg.obj = text;
        payment.getHandler().sendMessage(msg);
    }

    final void pay() {
        PaymentRunnable runnable = new PaymentRunnable(this);
        // A new thread per call keeps the blocking PayTask call inside AlipayPayment.pay off the
        // calling thread.
        new Thread(runnable).start();
    }

    Map<String, String> buildAliPayParams(DealerPaymentParam payParams) {
        Map<String, String> accountParams = new HashMap<String, String>();

        // Only AlipayPayment gets entries; for any other Payment the map stays empty.
        if (payment instanceof AlipayPayment) {
            String text = payParams.getAliPayment();
            if (TextUtils.isEmpty(text)) {
                LOGGER.error("dealer payment params null");
                showError(activity.getResources().getString(R.string.pay_fail_for_param_lack));
            }
            else {
                AliPaymentParam aliPayParams = AliPaymentParam.converInfo(text);
                // All three values must be non-empty; their keys match those
                // AlipayPayment.setAccountParams reads.
                if (null != aliPayParams
                        && !TextUtils.isEmpty(aliPayParams.getPartner())
                        && !TextUtils.isEmpty(aliPayParams.getSeller())
                        && !TextUtils.isEmpty(aliPayParams.getPrivateRSA())) {
                    accountParams.put("partner", aliPayParams.getPartner());
                    accountParams.put("seller", aliPayParams.getSeller());
                    accountParams.put("ras_private", aliPayParams.getPrivateRSA());
                }
                else {
                    LOGGER.error("dealer payment params lack or null");
                    showError(activity.getResources().getString(R.string.pay_fail_for_param_lack));
                }
            }
        }

        return accountParams;
    }

    DealerPaymentParam decryptPaymentParam(DealerPaymentParam payParams) {
        // Only aliPayment is copied; a null input or empty text yields an object with no
        // aliPayment, which buildAliPayParams then reports as missing. Decrypted bytes are turned
        // into a String with the platform default charset.
        DealerPaymentParam result = new DealerPaymentParam();

        if (null != payParams) {
            String textFormat = payParams.getAliPayment();
            if (null != textFormat && !TextUtils.equals("", textFormat)) {
                result.setAliPayment(new String(HexXorCipher.decryptFromHex(textFormat)));
            }
        }

        return result;
    }
}
