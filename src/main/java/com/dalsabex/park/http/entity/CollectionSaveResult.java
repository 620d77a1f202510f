/*
 * Same two-field reply shape as the delete result, parsed by converInfo. A null input string makes
 * converInfo return null rather than an object.
 */
package com.dalsabex.park.http.entity;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 新增收藏结果
 */
public class CollectionSaveResult implements Serializable {
    private static final long  serialVersionUID   = 1L;
    public String              status;
    public String              description;

    public static CollectionSaveResult converInfo(String str) {
        return new Gson().fromJson(str, CollectionSaveResult.class);
    }
}
