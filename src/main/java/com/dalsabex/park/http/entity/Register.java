/*
 * Parses a registration reply into status, description and userId; userId stays null when the
 * reply has no such key.
 */
package com.dalsabex.park.http.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class Register implements Serializable {

    private static final long serialVersionUID = 1L;

    public String status;

    public String description;

    public String userId;

    public static Register converInfo(String str) {
        return new Gson().fromJson(str, Register.class);
    }
}
