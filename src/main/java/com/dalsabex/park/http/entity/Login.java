/*
 * Holds the login reply: converInfo parses a JSON string with Gson into a status, a description, a
 * session ID and the nested UserInfo. Each is read back through a getter, and nothing here sets
 * the fields.
 */
package com.dalsabex.park.http.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class Login implements Serializable {

    private static final long serialVersionUID = 1L;

    private String status;

    private String description;

    private String sessionID;

    /**
     * Filled from the nested JSON object userInfo; it stays null when the reply carries none.
     */
    private UserInfo userInfo;

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public String getSessionID() {
        return sessionID;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public static Login converInfo(String str) {
        return new Gson().fromJson(str, Login.class);
    }
}
