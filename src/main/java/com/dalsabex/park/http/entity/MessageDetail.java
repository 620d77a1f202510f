/*
 * Parses a single-message reply. Gson fills messageInfo as a MessageInfo and leaves it null when
 * the reply omits it.
 */
package com.dalsabex.park.http.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class MessageDetail implements Serializable {

    private static final long  serialVersionUID   = 1L;

    public String              status;

    public String              description;

    public MessageInfo         messageInfo;

    public static MessageDetail converInfo(String str) {
        return new Gson().fromJson(str, MessageDetail.class);
    }
}
