/*
 * Parses a status-and-description reply via converInfo. Absent keys leave the two public fields
 * null.
 */
package com.dalsabex.park.http.entity;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 意见反馈
 */
public class FeedBack implements Serializable {
    private static final long serialVersionUID = 1L;

    public String status;

    public String description;

    public static FeedBack converInfo(String str) {
        return new Gson().fromJson(str, FeedBack.class);
    }
}
