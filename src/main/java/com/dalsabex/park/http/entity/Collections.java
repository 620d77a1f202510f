/*
 * Parses a paged list of ParkingInfo entries. pageInfo carries the paging numbers together with
 * the data array, and it is null when the JSON has no pageInfo key.
 */
package com.dalsabex.park.http.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class Collections implements Serializable {

    private static final long  serialVersionUID   = 1L;

    public String              status;

    public String              description;

    public PageInfo            pageInfo;

    public class PageInfo {
        public int        start;
        public int        pageSize;
        public int        totalCount;
        public ParkingInfo data[];
    }

    public static Collections converInfo(String str) {
        return new Gson().fromJson(str, Collections.class);
    }
}
