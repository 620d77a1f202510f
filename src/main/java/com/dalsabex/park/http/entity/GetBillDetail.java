/*
 * Response wrapper for a bill detail request: a status, a description and one BillRecord, built
 * from JSON by converInfo.
 */
package com.dalsabex.park.http.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class GetBillDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private String status;

    private String description;

    private BillRecord data;

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public BillRecord getData() {
        return data;
    }

    public static GetBillDetail converInfo(String str) {
        // A new Gson is made on each call. It returns null for empty input and throws
        // JsonSyntaxException on malformed JSON.
        return new Gson().fromJson(str, GetBillDetail.class);
    }
}
