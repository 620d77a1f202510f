/*
 * Parses the status-and-description reply via converInfo. Malformed JSON makes Gson throw
 * JsonSyntaxException instead of returning null.
 */
package com.dalsabex.park.http.entity;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 支付成功
 */
public class PaySuccess implements Serializable {
    private static final long serialVersionUID = 1L;

    public String status;

    public String description;

    public static PaySuccess converInfo(String str) {
        return new Gson().fromJson(str, PaySuccess.class);
    }
}
