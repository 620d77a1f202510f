/*
 * Parses a status-and-description reply via converInfo. Gson needs the keys status and description
 * exactly, with no renaming applied.
 */
package com.dalsabex.park.http.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class UpdatePhone implements Serializable {

    private static final long serialVersionUID = 1L;

    public String status;

    public String description;

    public static UpdatePhone converInfo(String str) {
        return new Gson().fromJson(str, UpdatePhone.class);
    }
}
