/*
 * Holds a single cost value as text, left null when the JSON omits it, so callers must parse and
 * null-check it before any arithmetic.
 */
package com.dalsabex.park.http.entity;

import java.io.Serializable;

public class PayRuleParamByOnce implements Serializable{

    private static final long serialVersionUID = 809577971484562951L;

    /**
     * 停车费用
     */
    private String payCost;

    public String getPayCost() {
        return payCost;
    }

    public void setPayCost(String payCost) {
        this.payCost = payCost;
    }
}
