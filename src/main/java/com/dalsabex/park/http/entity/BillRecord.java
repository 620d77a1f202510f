/*
 * Serializable value holder for one parking bill as parsed from JSON by GetBillDetail. It carries
 * lot identity, parking times, fee rule, amount and payment status, read through getters only.
 */
package com.dalsabex.park.http.entity;

import java.io.Serializable;

public class BillRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Declared as int, not Integer, so an absent field reads as 0.
     */
    private int recordId;

    private String parkingName;

    private String parkingAddress;

    private String parkingCode;

    private String parkingFeeNo;

    private String parkPeriodTime;

    private String parkStartTime;

    private String parkEndTime;

    private String payRuleDes;

    /**
     * In fen (cents).
     */
    private Integer payMoney;

    /**
     * 账单状态， 0未支付，1支付完成
     */
    private int billStatus;

    public int getRecordId() {
        return recordId;
    }

    public String getParkingName() {
        return parkingName;
    }

    public String getParkingAddress() {
        return parkingAddress;
    }

    public String getParkingCode() {
        return parkingCode;
    }

    public String getParkingFeeNo() {
        return parkingFeeNo;
    }

    public String getParkPeriodTime() {
        return parkPeriodTime;
    }

    public String getParkStartTime() {
        return parkStartTime;
    }

    public String getParkEndTime() {
        return parkEndTime;
    }

    public String getPayRuleDes() {
        return payRuleDes;
    }

    /**
     * Boxed, so a bill without an amount returns null. For example, 350 means 3.50 yuan.
     */
    public Integer getPayMoney() {
        return payMoney;
    }

    /**
     * 0 means unpaid and 1 means paid; a missing field also reads as 0, which is unpaid.
     */
    public int getBillStatus() {
        return billStatus;
    }
}
