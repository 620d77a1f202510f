package com.dalsabex.park.http.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class ParkingLeftCount implements Serializable {

    private static final long serialVersionUID = 1L;

    public String status;

    public String description;

    public ParkingInfo leftCountList[];

    /**
     * Null or empty input returns null; leftCountList stays null when the key is missing.
     */
    public static ParkingLeftCount converInfo(String str) {
        return new Gson().fromJson(str, ParkingLeftCount.class);
    }
}
