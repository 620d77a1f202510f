/*
 * Parses a reply carrying a status, a description and a parking data version into one object via
 * converInfo.
 */
package com.dalsabex.park.http.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class CheckParkingVersion implements Serializable {

    private static final long serialVersionUID = 5395895802719447255L;

    public String status;

    public String description;

    /**
     * 车场版本号
     */
    private String parkingVersion;

    /**
     * Builds a new Gson on each call. The private field is filled only when the key is exactly
     * parkingVersion; otherwise it stays null.
     */
    public static CheckParkingVersion converInfo(String str) {
        return new Gson().fromJson(str, CheckParkingVersion.class);
    }

    public String getParkingVersion() {
        return parkingVersion;
    }

    public void setParkingVersion(String parkingVersion) {
        this.parkingVersion = parkingVersion;
    }
}
