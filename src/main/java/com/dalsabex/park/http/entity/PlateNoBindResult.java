/*
 * Parses a two-field status reply with converInfo. Both fields are public and mutable, and Gson
 * fills them by name, not by order.
 */
package com.dalsabex.park.http.entity;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 车牌解绑
 */
public class PlateNoBindResult implements Serializable {
    private static final long  serialVersionUID   = 1L;
    public String              status;
    public String              description;

    public static PlateNoBindResult converInfo(String str) {
        return new Gson().fromJson(str, PlateNoBindResult.class);
    }
}
