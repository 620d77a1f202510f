/*
 * Parses a reply whose ruleList array Gson fills with PayRule objects, or leaves null when the key
 * is absent.
 */
package com.dalsabex.park.http.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class PayRules implements Serializable {

    private static final long serialVersionUID = 1L;

    public String status;

    public String description;

    public PayRule ruleList[];

    public static PayRules converInfo(String str) {
        return new Gson().fromJson(str, PayRules.class);
    }

}
