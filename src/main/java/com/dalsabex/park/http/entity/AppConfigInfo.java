/*
 * Carries the app-wide settings the server sends inside a GetAppConfig response. Gson fills it
 * through its fields rather than its setters, so the field names, not the accessor names, must
 * match the JSON keys. Most values arrive as strings, so numeric ones such as the request rate or
 * search radius have to be parsed by the caller.
 */
package com.dalsabex.park.http.entity;

import java.io.Serializable;

public class AppConfigInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable after the class changes,
     * as long as the field changes stay compatible.
     */
    private static final long serialVersionUID = -3103230291065427417L;

    /**
     * 地图请求速率
     */
    private String requestRate;

    /**
     * 云服务器库ID
     */
    private String cloudDataBaseId;

    /**
     * 车场搜索范围
     */
    private String searchRadius;

    /**
     * 紧张车位判定
     */
    private String nervousValue;

    /**
     * 车场格式类型
     */
    private String parkingStateType;

    /**
     * 下载地址
     */
    private String downloadUrl;

    /**
     * app服务器地址
     */
    private String httpUrl;

    /**
     * sdk访问key
     */
    private String accessKey;

    /**
     * 收费或免费类型：0显示免费，1显示收费，2表示显示不充足的相对值
     */
    private Integer criticalPointType;

    /**
     * 同上用法，如果是收费或者免费则显示为0 如果是剩余车位数，则显示整数值，如果是余量显示浮点数
     */
    private Integer criticalPointVal;

    /**
     * The type selects the display mode and getCriticalPointVal gives the value for that mode.
     * Both are Integer, so a response without these keys leaves them null, and unboxing them
     * without a null check throws NullPointerException.
     */
    public Integer getCriticalPointType() {
        return criticalPointType;
    }

    public void setCriticalPointType(Integer criticalPointType) {
        this.criticalPointType = criticalPointType;
    }

    public Integer getCriticalPointVal() {
        return criticalPointVal;
    }

    public void setCriticalPointVal(Integer criticalPointVal) {
        this.criticalPointVal = criticalPointVal;
    }

    public String getCriticalPointDisplayText() {
        return criticalPointDisplayText;
    }

    public void setCriticalPointDisplayText(String criticalPointDisplayText) {
        this.criticalPointDisplayText = criticalPointDisplayText;
    }

    /**
     * 收费类型对应显示文本，例如：快放光
     */
    private String criticalPointDisplayText;

    /**
     * 车场版本号
     */
    private String parkingVersion;

    public String getParkingVersion() {
        return parkingVersion;
    }

    public void setParkingVersion(String parkingVersion) {
        this.parkingVersion = parkingVersion;
    }

    private String cityName;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCloudDataBaseId() {
        return cloudDataBaseId;
    }

    public void setCloudDataBaseId(String cloudDataBaseId) {
        this.cloudDataBaseId = cloudDataBaseId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getNervousValue() {
        return nervousValue;
    }

    public void setNervousValue(String nervousValue) {
        this.nervousValue = nervousValue;
    }

    /**
     * Gson never calls this lowercase getter. It reads and writes the parkingStateType field
     * directly, so the getter's name has no effect on parsing.
     */
    public String getparkingStateType() {
        return parkingStateType;
    }

    public void setParkingStateType(String parkingStateType) {
        this.parkingStateType = parkingStateType;
    }

    public String getRequestRate() {
        return requestRate;
    }

    public void setRequestRate(String requestRate) {
        this.requestRate = requestRate;
    }

    public String getSearchRadius() {
        return searchRadius;
    }

    public void setSearchRadius(String searchRadius) {
        this.searchRadius = searchRadius;
    }

    /**
     * httpUrl and downloadUrl are returned exactly as received; nothing here checks that they form
     * a valid address.
     */
    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }
}
