/*
 * Holds the parameters of a day-and-night per-visit rule: start times, a first day block with its
 * fee, a repeating day block with its fee, a night fee, free time and caps. Time-of-day and money
 * values are strings, while block lengths and flags are ints. Nothing is computed here, so callers
 * must parse and combine the values.
 */
package com.dalsabex.park.http.entity;

import java.io.Serializable;

public class PayRuleParamByTimesAndDayNight implements Serializable {
    private static final long serialVersionUID = -913288264186552960L;

    /**
     * 开始计入白天收费的时间，单位秒
     */
    private String dayBegin;

    /**
     * 白天前几段时间内收费
     */
    private int dayFirstUnit;

    /**
     * 白天前几段金额
     */
    private String dayFirstFee;

    /**
     * 白天几段计费时间后的每段时间费用及每段时长
     */
    private int dayUnit;

    /**
     * 白天几段计费时间后的每段时间费用及每段时长
     */
    private String dayFee;

    /**
     * 开始计入夜间收费的时间，单位秒
     */
    private String nightBegin;

    /**
     * 夜间每段时间费用及每段时长
     */
    private String nightFee;

    /**
     * 免费时间
     */
    private int freeTime;

    /**
     * 免费时间是否包含在计费时长里 0表示不包含，1表示包含
     */
    private int ifFreeTimeInclude;

    /**
     * 无论昼夜收费分别进行封顶，还是以24小时为一段进行封顶 可能还需要新增配置字段(同一天昼夜分别收费封顶设置)，使用rulecost：
     * [{"timeBase":1825200,"highType":1,"maxIn24":"3","dayBegin":52800,"nightBegin":75600,"dayFirstFee":"3","dayFirstUnit":10800,"dayFee":"
     * 6","dayUnit":3600,"nightFee":"1","freeTime":7200,"ifFreeTimeInclude":1}]
     */
    private String calculateAsDay;

    /**
     * 若超400分钟按1次算，否则按多次 oneTimeInAll非0为可能超过400分钟
     */
    private int oneTimeInAll;

    /**
     * 一般为当天 00:00 ~ 24:00
     */
    private int maxFreeTime;

    /**
     * 24小时最大费用
     */
    private String maxIn24;

    public String getDayBegin() {
        return dayBegin;
    }

    /**
     * dayBegin and nightBegin are strings even though their sample values in the calculateAsDay
     * note are JSON numbers. Gson accepts a number for a String field and stores its digits as
     * text.
     */
    public void setDayBegin(String dayBegin) {
        this.dayBegin = dayBegin;
    }

    public int getDayFirstUnit() {
        return dayFirstUnit;
    }

    public void setDayFirstUnit(int dayFirstUnit) {
        this.dayFirstUnit = dayFirstUnit;
    }

    public String getDayFirstFee() {
        return dayFirstFee;
    }

    public void setDayFirstFee(String dayFirstFee) {
        this.dayFirstFee = dayFirstFee;
    }

    public int getDayUnit() {
        return dayUnit;
    }

    public void setDayUnit(int dayUnit) {
        this.dayUnit = dayUnit;
    }

    public String getDayFee() {
        return dayFee;
    }

    public void setDayFee(String dayFee) {
        this.dayFee = dayFee;
    }

    public String getNightBegin() {
        return nightBegin;
    }

    public void setNightBegin(String nightBegin) {
        this.nightBegin = nightBegin;
    }

    public String getNightFee() {
        return nightFee;
    }

    public void setNightFee(String nightFee) {
        this.nightFee = nightFee;
    }

    public int getFreeTime() {
        return freeTime;
    }

    public void setFreeTime(int freeTime) {
        this.freeTime = freeTime;
    }

    public int getIfFreeTimeInclude() {
        return ifFreeTimeInclude;
    }

    /**
     * Only 0 and 1 carry a meaning. Any other value is stored as given, since no setter here
     * checks its range.
     */
    public void setIfFreeTimeInclude(int ifFreeTimeInclude) {
        this.ifFreeTimeInclude = ifFreeTimeInclude;
    }

    public String getCalculateAsDay() {
        return calculateAsDay;
    }

    /**
     * Stored as raw text; nothing here parses the JSON sample form shown in its note.
     */
    public void setCalculateAsDay(String calculateAsDay) {
        this.calculateAsDay = calculateAsDay;
    }

    public int getOneTimeInAll() {
        return oneTimeInAll;
    }

    public void setOneTimeInAll(int oneTimeInAll) {
        this.oneTimeInAll = oneTimeInAll;
    }

    public int getMaxFreeTime() {
        return maxFreeTime;
    }

    /**
     * Defaults to 0 when the JSON omits it, which cannot be told apart from an explicit zero.
     */
    public void setMaxFreeTime(int maxFreeTime) {
        this.maxFreeTime = maxFreeTime;
    }

    /**
     * maxIn24 is text like the other fees; with the sample value "3", a caller must parse it
     * before comparing it with a summed charge.
     */
    public String getMaxIn24() {
        return maxIn24;
    }

    public void setMaxIn24(String maxIn24) {
        this.maxIn24 = maxIn24;
    }

}
