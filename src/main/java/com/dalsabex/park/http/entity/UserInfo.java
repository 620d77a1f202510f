/*
 * Serializable holder for the logged-in user's profile. The identity fields are read-only once
 * filled, while phone, password, plate number and plate colour have setters, so the stored profile
 * can be edited in place.
 */
package com.dalsabex.park.http.entity;

import java.io.Serializable;

/**
 * Nested in Login as userInfo; the field names are also the userlogininfos column names.
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive int, so a profile without an ID reads as 0 rather than null.
     */
    private int userId;

    private String userName;

    private String phone;

    /**
     * The HexXorCipher form, as sent at login.
     */
    private String password;

    private String plateNo;

    /**
     * An Integer, so a missing colour stays null, and unboxing it without a check throws
     * NullPointerException.
     */
    private Integer plateColor;

    private String imageUrl;

    private String openId;

    /**
     * Nullable as well, unlike userId.
     */
    private Integer vrbId;

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public Integer getPlateColor() {
        return plateColor;
    }

    public void setPlateColor(Integer plateColor) {
        this.plateColor = plateColor;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getOpenId() {
        return openId;
    }

    public Integer getVrbId() {
        return vrbId;
    }
}
