/*
 * Parses a bare status-and-description reply with converInfo. Gson fills the two public fields
 * directly and leaves either one null when its key is absent.
 */
package com.dalsabex.park.http.entity;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 删除收藏结果
 */
public class CollectionDeleteResult implements Serializable {
    private static final long  serialVersionUID   = 1L;
    public String              status;
    public String              description;

    public static CollectionDeleteResult converInfo(String str) {
        return new Gson().fromJson(str, CollectionDeleteResult.class);
    }
}
