/*
 * Parses the two-field status reply via converInfo. A new Gson is built on every call, and no
 * state is kept between calls.
 */
package com.dalsabex.park.http.entity;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 注销用户
 */
public class Logout implements Serializable {
    private static final long  serialVersionUID   = 1L;
    public String              status;
    public String              description;

    public static Logout converInfo(String str) {
        return new Gson().fromJson(str, Logout.class);
    }
}
