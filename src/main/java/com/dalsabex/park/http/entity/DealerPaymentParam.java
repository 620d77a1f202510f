/*
 * Holds a single string, aliPayment, as the payments object of GetDealerPaymentsResult; no parsing
 * of that string happens here.
 */
package com.dalsabex.park.http.entity;

import java.io.Serializable;

public class DealerPaymentParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String aliPayment;

    public String getAliPayment() {
        return aliPayment;
    }

    public void setAliPayment(String aliPayment) {
        this.aliPayment = aliPayment;
    }
}
