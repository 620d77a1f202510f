/*
 * Carries out one Alipay payment; setOrderInfo and setAccountParams must both be called before
 * pay(). pay() builds the quoted order string from the stored fields, signs it with privateKey,
 * appends the URL-encoded signature and the sign type, and hands the result to the SDK's PayTask.
 * pay() blocks on PayTask, and PaymentHelper runs it on a worker thread through PaymentRunnable.
 * The outcome is reported only as a Message sent to the handler given in the constructor.
 */
package com.dalsabex.park.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.dalsabex.park.util.AppUtil;
import com.dalsabex.park.util.LogUtil;
import com.dalsabex.uparking.R;

import java.net.URLEncoder;
import java.util.Map;

import org.apache.log4j.Logger;

public class AlipayPayment implements Payment {
    private static final Logger LOGGER = Logger.getLogger(AlipayPayment.class);

    Activity activity;
    PayTask payTask;
    Handler handler;

    private String partner;
    private String seller;
    private String privateKey;
    private String subject;
    private String body;
    private String uniqueId;
    private String cost;
    private String notifyUrl;

    public AlipayPayment(Activity activity, Handler handler) {
        this.activity = activity;
        payTask = new PayTask(activity);
        this.handler = handler;
    }

    @Override
    public int getPayType() {
        int payType;

        // Only 768 or 256 is ever returned; PaymentRunnable treats 256 as ready to call pay() and
        // 768 as the missing-application error.
        if (!AppUtil.isPackageInstalled(activity, "com.eg.android.AlipayGphone")) {
            // Alipay application not installed
            payType = 768;
        }
        else {
            // ready to pay
            payType = 256;
        }

        return payType;
    }

    @Override
    public void setOrderInfo(Map<String, String> orderInfo) {
        subject = orderInfo.get("subject");
        body = orderInfo.get("body");
        uniqueId = orderInfo.get("uniqueId");
        cost = orderInfo.get("cost");
        notifyUrl = orderInfo.get("notifyUrl");
    }

    @Override
    public void setAccountParams(Map<String, String> params) {
        partner = params.get("partner");
        seller = params.get("seller");
        // The key is spelled ras_private, matching what PaymentHelper.buildAliPayParams puts.
        privateKey = params.get("ras_private");
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void pay() {
        // -2 is kept only when no signature is produced; the handler then gets the sign-error text
        // in msg.obj, with the same arg1 that PaymentHelper.showError uses.
        int result = -2;
        String orderParam = buildOrderParam(subject, body, uniqueId, cost, notifyUrl);
        String sign = sign(orderParam);

        try {
            // Only the signature is URL-encoded; if encoding throws, sign keeps its unencoded
            // value.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (Exception e) {
            LOGGER.fatal(LogUtil.stackTraceToString(e));
        }

        if (null != sign) {
            // The result looks like
            // partner="P"&...&return_url="m.alipay.com"&sign="<encoded>"&sign_type="RSA".
            String orderInfo = orderParam + "&sign=" + "\"" + sign + "\"" + "&" + getSignType();
            com.alipay.sdk.g.b payResult = new com.alipay.sdk.g.b(payTask.pay(orderInfo, true));

            String resultStatus = payResult.a();

            // Status strings map to arg1 values: "9000" to 1, "8000" to 2, "6001" to 3, and any
            // other to -1.
            if (TextUtils.equals(resultStatus, "9000")) {
                result = 1;
            }
            else if (TextUtils.equals(resultStatus, "8000")) {
                result = 2;
            }
            else if (TextUtils.equals(resultStatus, "6001")) {
                result = 3;
            }
            else {
                result = -1;
            }
        }

        Message msg = new Message();
        // what=100 is shared with PaymentHelper.showError, so the receiving Handler sees success
        // and error outcomes under one message code.
        msg.what = 100;
        msg.arg1 = result;
        if (-2 == result) {
            msg.obj = activity.getResources().getString(R.string.pay_fail_for_param_sign_error);
        }
        handler.sendMessage(msg);
    }

    private String buildOrderParam(String subject, String body, String orderNum, String cost, String notifyUrl) {
        StringBuilder orderParamBuilder = new StringBuilder();
        // Each value is wrapped in double quotes without escaping, and a null field is appended as
        // the text null.
        orderParamBuilder.append("partner=").append("\"").append(partner).append("\"");

        orderParamBuilder.append("&seller_id=").append("\"").append(seller).append("\"");

        orderParamBuilder.append("&out_trade_no=").append("\"").append(orderNum).append("\"");

        orderParamBuilder.append("&subject=").append("\"").append(subject).append("\"");

        orderParamBuilder.append("&body=").append("\"").append(body).append("\"");

        orderParamBuilder.append("&total_fee=").append("\"").append(cost).append("\"");

        orderParamBuilder.append("&notify_url=").append("\"").append(notifyUrl).append("\"");

        orderParamBuilder.append("&service=\"mobile.securitypay.pay\"");

        orderParamBuilder.append("&payment_type=\"1\"");

        orderParamBuilder.append("&_input_charset=\"utf-8\"");

        orderParamBuilder.append("&it_b_pay=\"30m\"");

        orderParamBuilder.append("&return_url=\"m.alipay.com\"");

        return orderParamBuilder.toString();
    }

    private String sign(String content) {
        return com.alipay.sdk.g.c.a(content, privateKey);
    }

    private String getSignType() {
        return "sign_type=\"RSA\"";
    }
}
