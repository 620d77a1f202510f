/*
 * Describes one charging rule from the server and offers two static lookups that turn its vehicle
 * and holiday codes into display text. Codes outside 0 to 2 fall back to the text for code 0, so
 * an unknown code never yields null.
 */
package com.dalsabex.park.http.entity;

import java.io.Serializable;

public class PayRule implements Serializable {

    private static final long serialVersionUID = -2817182059011727406L;

    /**
     * ruleDetailString has no converter here; it keeps whatever text the JSON supplied, or null.
     */
    private String ruleDetailString;

    /**
     * 收费标准表主键
     */
    private Integer payRuleId;

    /**
     * 收费标准名
     */
    private String ruleName;

    /**
     * 收费规则类型 0表示按次收费 1表示按时收费 2表示按次且分昼夜收费
     */
    private Integer ruleType;

    /**
     * 适用车型 0表示适用其他车型 1表示适用小型车 2表示适用大型车
     */
    private Integer vehicleType;

    /**
     * 适用假日类型 0表示适用于正常工作日(平常双休日) 1表示适用于小长假(旅游旺季双休日) 2表示适用于长假
     */
    private Integer holidayType;

    /**
     * 描述
     */
    private String description;

    /**
     * Switching on the Integer unboxes it, so a null typeCode throws NullPointerException, and
     * getVehicleType must be null-checked before it is passed in. Example: 1 gives the small-car
     * label, while 7 falls to default and gives the same label as 0.
     */
    public static String transVehicleType(Integer typeCode) {
        String strType;
        switch (typeCode) {
            case 0:
                strType = "其他车辆";
                break;
            case 1:
                strType = "小型车";
                break;
            case 2:
                strType = "大型车";
                break;

            default:
                strType = "其他车辆";
                break;
        }
        return strType;
    }

    /**
     * Same shape as transVehicleType: 2 gives the long-holiday label, and -1 or 3 reach default
     * and give the ordinary workday label of code 0. A null input throws when unboxed.
     */
    public static String transHolidayType(Integer typeCode) {
        String strType;
        switch (typeCode) {
            case 0:
                strType = "正常工作日(平常双休日)";
                break;
            case 1:
                strType = "小长假(旅游旺季双休日)";
                break;
            case 2:
                strType = "长假";
                break;

            default:
                strType = "正常工作日(平常双休日)";
                break;
        }
        return strType;
    }

    public String getRuleDetailString() {
        return ruleDetailString;
    }

    public void setRuleDetailString(String ruleDetailString) {
        this.ruleDetailString = ruleDetailString;
    }

    public Integer getPayRuleId() {
        return payRuleId;
    }

    public void setPayRuleId(Integer payRuleId) {
        this.payRuleId = payRuleId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public Integer getRuleType() {
        return ruleType;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    public Integer getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(Integer vehicleType) {
        this.vehicleType = vehicleType;
    }

    public Integer getHolidayType() {
        return holidayType;
    }

    public void setHolidayType(Integer holidayType) {
        this.holidayType = holidayType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


}
