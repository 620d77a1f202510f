/*
 * Holds the inputs and running results of a time-based charge: free minutes, a first charged
 * period with its cost, parking time, accumulated cost and peak usage. Times are plain ints that
 * default to 0 when absent. Every money amount is a string, so no arithmetic is done here and
 * callers must parse the costs.
 */
package com.dalsabex.park.http.entity;

import java.io.Serializable;

public class PayRuleParamByTime implements Serializable {

    private static final long serialVersionUID = 1604516755717671L;

    /**
     * 免费时长 单位分钟
     */
    private int freeTime;

    /**
     * 首段收费时间 从计费起头开始算 单位分钟
     */
    private int firstChargeTime;

    /**
     * 首段收费时长的费用
     */
    private String firstChargeCost;

    /**
     * 当前停车场计费时间
     */
    private int parkingTime;

    /**
     * 停车计费之后费用累积
     */
    private String payCost;

    /**
     * 计费时已经使用的高峰时间
     */
    private int highUsed;

    /**
     * 计费时的高峰时段等其他费用
     */
    private String highCost;

    public int getFreeTime() {
        return freeTime;
    }

    public void setFreeTime(int freeTime) {
        this.freeTime = freeTime;
    }

    public int getFirstChargeTime() {
        return firstChargeTime;
    }

    public void setFirstChargeTime(int firstChargeTime) {
        this.firstChargeTime = firstChargeTime;
    }

    public String getFirstChargeCost() {
        return firstChargeCost;
    }

    public void setFirstChargeCost(String firstChargeCost) {
        this.firstChargeCost = firstChargeCost;
    }

    /**
     * No unit is declared for parkingTime or highUsed, unlike the minute-based freeTime and
     * firstChargeTime, so confirm the unit the server uses before combining them.
     */
    public int getParkingTime() {
        return parkingTime;
    }

    public void setParkingTime(int parkingTime) {
        this.parkingTime = parkingTime;
    }

    public String getPayCost() {
        return payCost;
    }

    public void setPayCost(String payCost) {
        this.payCost = payCost;
    }

    public int getHighUsed() {
        return highUsed;
    }

    public void setHighUsed(int highUsed) {
        this.highUsed = highUsed;
    }

    public String getHighCost() {
        return highCost;
    }

    public void setHighCost(String highCost) {
        this.highCost = highCost;
    }

}
