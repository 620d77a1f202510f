/*
 * Parses the status-and-description reply via converInfo, using a fresh Gson instance with default
 * field naming on each call.
 */
package com.dalsabex.park.http.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class ResetPwd implements Serializable {

    private static final long serialVersionUID = 1L;

    public String status;

    public String description;

    public static ResetPwd converInfo(String str) {
        return new Gson().fromJson(str, ResetPwd.class);
    }
}
