/*
 * Parses a message list reply split into private and public arrays, each paired with its own MinId
 * field. The ids are boxed Integers and stay null when absent.
 */
package com.dalsabex.park.http.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class Messages implements Serializable {

    private static final long  serialVersionUID   = 1L;

    public String              status;

    public String              description;

    public Integer             privateMinId;

    public Integer             publicMinId;

    public MessageInfo         privateList[];

    public MessageInfo         publicList[];

    public static Messages converInfo(String str) {
        return new Gson().fromJson(str, Messages.class);
    }
}
