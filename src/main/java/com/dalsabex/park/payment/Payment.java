/*
 * Abstracts one payment channel: order and account setters fill it, getPayType gates pay(), and
 * results go to getHandler().
 */
package com.dalsabex.park.payment;

import android.os.Handler;

import java.util.Map;

public interface Payment {
    int getPayType();
    void setOrderInfo(Map<String, String> orderInfo);
    void setAccountParams(Map<String, String> accountParams);
    void pay();
    Handler getHandler();
}
