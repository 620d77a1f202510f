/*
 * Holds the Partner, Seller and PrivateRSA strings of a payment setup, parsed from JSON by
 * converInfo and read back through plain getters and setters.
 */
package com.dalsabex.park.http.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class AliPaymentParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String Partner;

    private String Seller;

    private String PrivateRSA;

    /**
     * Gson matches JSON keys to the field names exactly, so the input needs the capitalised keys
     * Partner, Seller and PrivateRSA. A null input string yields null.
     */
    public static AliPaymentParam converInfo(String str) {
        return new Gson().fromJson(str, AliPaymentParam.class);
    }

    public String getPartner() {
        return Partner;
    }

    public void setPartner(String partner) {
        Partner = partner;
    }

    public String getSeller() {
        return Seller;
    }

    public void setSeller(String seller) {
        Seller = seller;
    }

    public String getPrivateRSA() {
        return PrivateRSA;
    }

    public void setPrivateRSA(String privateRSA) {
        PrivateRSA = privateRSA;
    }

}
