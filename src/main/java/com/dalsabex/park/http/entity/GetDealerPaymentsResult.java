/*
 * Parses a reply whose payments object becomes a DealerPaymentParam. getPayments returns null when
 * that key is missing, so callers must check it before reading aliPayment.
 */
package com.dalsabex.park.http.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class GetDealerPaymentsResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public String status;

    public String description;

    private DealerPaymentParam payments;

    public static GetDealerPaymentsResult converInfo(String str) {
        return new Gson().fromJson(str, GetDealerPaymentsResult.class);
    }

    public DealerPaymentParam getPayments() {
        return payments;
    }

    public void setPayments(DealerPaymentParam payments) {
        this.payments = payments;
    }
}
