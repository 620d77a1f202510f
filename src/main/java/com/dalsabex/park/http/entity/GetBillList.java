/*
 * Holds the bill-list reply: converInfo parses a JSON string with Gson into a status, a
 * description and an array of BillRecord, which callers then read back through the getters only.
 */
package com.dalsabex.park.http.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class GetBillList implements Serializable {

    private static final long serialVersionUID = 1L;

    private String status;

    private String description;

    /**
     * Gson fills this from the JSON key dataList; it stays null when the reply has no such key.
     */
    private BillRecord dataList[];

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public BillRecord[] getDataList() {
        return dataList;
    }

    public static GetBillList converInfo(String str) {
        return new Gson().fromJson(str, GetBillList.class);
    }
}
