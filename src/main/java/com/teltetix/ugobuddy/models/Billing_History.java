/*
 * Serializable record of one bill: number, bill date, billing cycle name, net amount and due date,
 * all held as Strings. Nothing parses or checks them, so the date formats and the amount's numeric
 * form are whatever the setter received.
 */
package com.teltetix.ugobuddy.models;

import java.io.Serializable;

public class Billing_History implements Serializable {

    private String BILL_NUMBER;

    private String BILL_DATE;

    private String BILLING_CYCLE_NAME;

    /**
     * Held as a String, so arithmetic on the amount needs parsing by the caller.
     */
    private String NET_BILL_AMOUNT;

    private String DUE_DATE;

    public String getBILL_NUMBER() {
        return BILL_NUMBER;
    }

    public void setBILL_NUMBER(String BILL_NUMBER) {
        this.BILL_NUMBER = BILL_NUMBER;
    }

    public String getBILL_DATE() {
        return BILL_DATE;
    }

    public void setBILL_DATE(String BILL_DATE) {
        this.BILL_DATE = BILL_DATE;
    }

    public String getBILLING_CYCLE_NAME() {
        return BILLING_CYCLE_NAME;
    }

    public void setBILLING_CYCLE_NAME(String BILLING_CYCLE_NAME) {
        this.BILLING_CYCLE_NAME = BILLING_CYCLE_NAME;
    }

    public String getNET_BILL_AMOUNT() {
        return NET_BILL_AMOUNT;
    }

    public void setNET_BILL_AMOUNT(String NET_BILL_AMOUNT) {
        this.NET_BILL_AMOUNT = NET_BILL_AMOUNT;
    }

    public String getDUE_DATE() {
        return DUE_DATE;
    }

    public void setDUE_DATE(String DUE_DATE) {
        this.DUE_DATE = DUE_DATE;
    }
}
