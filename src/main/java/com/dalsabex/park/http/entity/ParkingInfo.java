/*
 * Describes one parking lot, filled either by Gson from server JSON or by createParkingInfo from a
 * map search result's CloudPoiInfo. The factory copies the title, address and coordinates and
 * casts typed values out of the extras map. Both space-count getters turn null into 0, while every
 * other boxed getter can return null.
 */
package com.dalsabex.park.http.entity;

import com.baidu.mapapi.cloud.CloudPoiInfo;

import java.io.Serializable;

public class ParkingInfo implements Serializable {

    private static final long serialVersionUID = 4403093009485201709L;

    /**
     * 停车场唯一标识（数据库主键）
     */
    private Integer parkingId;

    /**
     * 停车场名称
     */
    private String parkingName;

    /**
     * 停车场别名
     */
    private String parkingAlias;

    /**
     * 停车场地址
     */
    private String parkingAddr;

    /**
     * 停车场编号
     */
    private String parkingCode;

    /**
     * 泊位等级
     */
    private Integer parkingLevel;

    /**
     * 泊车类型，0地下停车场，1路边停车，2地面停车场
     */
    private Integer parkingType;

    /**
     * 关联输出控制单元的ID
     */
    private Integer controlUnitId;

    /**
     * 总停车位数
     */
    private Integer totalParkingSpaceNum;

    /**
     * 剩余车位
     */
    private Integer leftParkingSpaceNum;

    /**
     * 运营状态，0表示不限，1表示在线，2表示离线
     */
    private Integer operationState;

    /**
     * 是否可以预订，0表示不可预约，1表示可预约
     */
    private Integer canBeBaged;

    /**
     * 车场经度
     */
    private String longitude;

    /**
     * 车场纬度
     */
    private String latitude;

    /**
     * 描述
     */
    private String description;

    /**
     * Returns null for a null input. Each extras value is cast to the field's type, so a key
     * holding another type, such as an Integer under PARKING_CODE, throws ClassCastException. A
     * missing key only leaves that field null.
     */
    public static ParkingInfo createParkingInfo(CloudPoiInfo detailInfo) {
        if (null != detailInfo) {
            ParkingInfo parkingInfo = new ParkingInfo();
            parkingInfo.setParkingName(detailInfo.title);
            parkingInfo.setParkingAddr(detailInfo.address);
            parkingInfo.setParkingAlias((String) detailInfo.extras.get("PARKING_ALIAS"));
            parkingInfo.setParkingCode((String) detailInfo.extras.get("PARKING_CODE"));
            // PARKING_ID must come back as an Integer object; a Long or Double value fails the
            // cast even when it holds a whole number.
            parkingInfo.setParkingId((Integer) detailInfo.extras.get("PARKING_ID"));
            parkingInfo.setParkingLevel((Integer) detailInfo.extras.get("PARKING_LEVEL"));
            parkingInfo.setParkingType((Integer) detailInfo.extras.get("PARKING_TYPE"));
            parkingInfo.setTotalParkingSpaceNum((Integer) detailInfo.extras.get("TOTAL_PARKING_SPACE_NUM"));
            parkingInfo.setOperationState((Integer) detailInfo.extras.get("OPERATION_STATE"));
            parkingInfo.setCanBeBaged((Integer) detailInfo.extras.get("CAN_BE_BAGED"));
            parkingInfo.setControlUnitId((Integer) detailInfo.extras.get("CONTROL_UNIT_ID"));
            parkingInfo.setDescription((String) detailInfo.extras.get("DESCRIPTION"));
            // Coordinates are stored as text through String.valueOf, so a latitude of 31.5 becomes
            // "31.5", and readers must parse it back into a number.
            parkingInfo.setLatitude(String.valueOf(detailInfo.latitude));
            parkingInfo.setLongitude(String.valueOf(detailInfo.longitude));
            // leftParkingSpaceNum is not copied from extras, so an object built here reports 0
            // free spaces through getLeftParkingSpaceNum.
            return parkingInfo;
        }
        return null;
    }

    public Integer getParkingId() {
        // The key is null for objects built from search results that carry no PARKING_ID.
        return parkingId;
    }

    public void setParkingId(Integer parkingId) {
        this.parkingId = parkingId;
    }

    public String getParkingName() {
        return parkingName;
    }

    public void setParkingName(String parkingName) {
        this.parkingName = parkingName;
    }

    public String getParkingAlias() {
        return parkingAlias;
    }

    public void setParkingAlias(String parkingAlias) {
        this.parkingAlias = parkingAlias;
    }

    public String getParkingAddr() {
        return parkingAddr;
    }

    public void setParkingAddr(String parkingAddr) {
        this.parkingAddr = parkingAddr;
    }

    public String getParkingCode() {
        return parkingCode;
    }

    public void setParkingCode(String parkingCode) {
        this.parkingCode = parkingCode;
    }

    public Integer getParkingLevel() {
        return parkingLevel;
    }

    public void setParkingLevel(Integer parkingLevel) {
        this.parkingLevel = parkingLevel;
    }

    public Integer getParkingType() {
        return parkingType;
    }

    public void setParkingType(Integer parkingType) {
        this.parkingType = parkingType;
    }

    public Integer getControlUnitId() {
        return controlUnitId;
    }

    public void setControlUnitId(Integer controlUnitId) {
        this.controlUnitId = controlUnitId;
    }

    public Integer getTotalParkingSpaceNum() {
        // Null is reported as 0, so unboxing the result never throws. A lot whose count was never
        // sent looks the same as one reporting 0 spaces.
        return totalParkingSpaceNum == null ? 0 : totalParkingSpaceNum;
    }

    public void setTotalParkingSpaceNum(Integer totalParkingSpaceNum) {
        this.totalParkingSpaceNum = totalParkingSpaceNum;
    }

    public Integer getLeftParkingSpaceNum() {
        // Same null-to-0 rule: with totalParkingSpaceNum 200 and leftParkingSpaceNum absent, this
        // returns 0, not 200.
        return leftParkingSpaceNum == null ? 0 : leftParkingSpaceNum;
    }

    public void setLeftParkingSpaceNum(Integer leftParkingSpaceNum) {
        this.leftParkingSpaceNum = leftParkingSpaceNum;
    }

    public Integer getOperationState() {
        return operationState;
    }

    public void setOperationState(Integer operationState) {
        this.operationState = operationState;
    }

    public Integer getCanBeBaged() {
        // Returns the raw boxed code, which is null when neither the JSON nor the extras supplied
        // it. Compare it with equals, or unbox it only after a null check.
        return canBeBaged;
    }

    public void setCanBeBaged(Integer canBeBaged) {
        this.canBeBaged = canBeBaged;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
